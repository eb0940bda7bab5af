/*
 * Creates one knowledge-point tag on the server. On success it stores the tag locally and tells
 * the rest of the app by broadcast. run wraps the tag's four fields in a JSON "params" form and
 * posts it. A zero flag leads to parseResponse, which copies the server id into the TagInfo, then
 * saveTagInfo, then event 275. The other outcomes use event 265 or 263, or message 4 sent to a
 * TagActivity's handler when the context is one.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.TagActivity;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.TagInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加单个知识点标签
 *
 */
public class ReqAddTagInfo extends Request {

    /**
     * The context serves three purposes: local storage through ApplicationModel, sending the
     * broadcast, and reaching TagActivity's handler when the caller is that activity.
     */
    private Context context;
    private TagInfo tagInfo;
    private ApplicationModel appModel;

    public ReqAddTagInfo(Context context, TagInfo tagInfo) {
        // The lookup key is Class.toString(), for example "class
        // com.telradex.cuotiben.request.ReqAddTagInfo", not the bare class name.
        super(ProtocolAddressManager.instance().getProtocolAddress(
                ReqAddTagInfo.class
                        .toString()));
        this.context = context;
        this.tagInfo = tagInfo;
        // The model is fetched once at construction and reused by saveTagInfo.
        ClientApplication app = ClientApplication.getInstance2();
        appModel = app.getApplicationModel();


    }

    @Override
    public void run() {
        super.run();
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject json = new JSONObject();
        try {
            JSONObject jo = new JSONObject();
            jo.put("subjectType", tagInfo.subjectType);
            jo.put("userName", tagInfo.userName);
            jo.put("topicTag", tagInfo.topicTag);
            jo.put("tagTypeId", tagInfo.tagTypeId);
            Log.debug("----ReqAddTagInfo-----jsonObj="+jo);
            json.put("tagInfo", jo);
            json.put("dataType", "addTagInfo");
            // The server receives a single form field holding a JSON string, for example
            // params={"tagInfo":{"subjectType":...,"userName":...,"topicTag":...,"tagTypeId":...},"dataType":"addTagInfo"}.
            map.put("params", json.toString());
            Log.debug("----ReqAddTagInfo-----map="+map);
            String result = NetworkUtils.executePost(this, map);
            Log.debug("----ReqAddTagInfo-----result="+result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject json2 = new JSONObject(result);
                int flag = json2.isNull("flag") ? 1
                        : json2.optInt("flag");
                // Event 275 follows parseResponse even when parsing fails, because parseResponse
                // catches its own JSONException.
                if (flag == 0) {
                    parseResponse(json2);
                    notifyListeners(
                            275,
                            ReqAddTagInfo.this);

                } else {
                    // A non-zero flag notifies no listener; only TagActivity is told, through
                    // message 4.
                    if (context instanceof TagActivity) {
                        ((TagActivity) context).handler.sendEmptyMessage(4);
                    }
                }
            } else {
                // An empty response sends event 265 and message 4. The exception path below sends
                // event 263 without message 4.
                notifyListeners(
                        265,
                        ReqAddTagInfo.this);
                if (context instanceof TagActivity) {
                    ((TagActivity) context).handler.sendEmptyMessage(4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyListeners(
                    263,
                    ReqAddTagInfo.this);
        }
    }

    private void parseResponse(JSONObject object) {
        try {
        	// getJSONObject and getString throw when "result" or "id" is missing. The catch then
        	// skips both the id assignment and the local save.
        	JSONObject result=object.getJSONObject("result");
            String id=result.getString("id");

            // This changes the TagInfo passed to the constructor, so the caller's object now
            // carries the server id.
            tagInfo.id=id;
            saveTagInfo(tagInfo);

        } catch (JSONException e) {
            Log.debug("dev-----ReqAddTagInfo--parseJson------catch");
            e.printStackTrace();
        }
    }

    private void saveTagInfo(TagInfo tagInfo) {
        // The local save runs only after the server has assigned an id.
        boolean isAddSuccess = appModel.saveTag(context, tagInfo, true);
        Log.debug("dev----ReqAddTagInfo--addToDatabase------isAddSuccess=" + isAddSuccess+"，tagInfo="+tagInfo);
        // Listeners for the tags-changed broadcast hear about the change only when the local save
        // succeeds.
        if (isAddSuccess) {
            broadcastTagsChanged(context);
        }else{
            if (context instanceof TagActivity) {
                if (((TagActivity) context).handler!=null) {
                    ((TagActivity) context).handler.sendEmptyMessage(4);
                }
            }
        }

    }


    private void broadcastTagsChanged(Context context) {
        // Receivers must register for this exact action string to see tag changes.
        context.sendBroadcast(new Intent("com.yangment.cuotiben.tagschanged"));
    }

}
