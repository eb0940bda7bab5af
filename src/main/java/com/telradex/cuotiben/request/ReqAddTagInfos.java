/*
 * Creates several knowledge-point tags in one post. tagInfoList is the input and tagInfos holds
 * the tags the server returns. run turns each input tag into a JSON object, wraps them in an array
 * inside a "params" form field, and posts it. A zero flag leads to parseResponse, which builds
 * TagInfo objects from the "result" array, saves them locally, broadcasts a change, and then event
 * 275 is sent. The failure paths match the single-tag request: message 4 to TagActivity, event 265
 * for an empty response, and event 263 for exceptions.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加多个知识点标签
 * 
 */
public class ReqAddTagInfos extends Request {

	private Context context;
	/**
	 * Filled only by parseResponse, so getTagInfos returns null until a response has yielded at
	 * least one tag.
	 */
	private List<TagInfo> tagInfos;
	/**
	 * The caller's list is read while building the request. A null list throws inside the try, and
	 * run reports it as event 263.
	 */
	private List<TagInfo> tagInfoList;
	private ApplicationModel appModel;

	public List<TagInfo> getTagInfos() {
		return tagInfos;
	}

	public ReqAddTagInfos(Context context, List<TagInfo> mTagInfoList) {
		super(ProtocolAddressManager.instance().getProtocolAddress(
				ReqAddTagInfos.class.toString()));
		this.context = context;
		this.tagInfoList = mTagInfoList;
		ClientApplication app = ClientApplication.getInstance2();
		appModel = app.getApplicationModel();

	}

	@Override
	public void run() {
		super.run();
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject json = new JSONObject();
		try {
			
			JSONArray jsonArray=new JSONArray();
			// An empty input list still posts, with an empty "tagInfos" array.
			for (int i = 0; i < tagInfoList.size(); i++) {
				TagInfo info=tagInfoList.get(i);
				Log.debug("----ReqAddTagInfo-----i="+i+"  info="+info);
				JSONObject jo = new JSONObject();
				jo.put("subjectType", info.subjectType);
				jo.put("userName", info.userName);
				jo.put("topicTag", info.topicTag);
				jo.put("tagTypeId", info.tagTypeId);
				jsonArray.put(jo);

			}
			Log.debug("----ReqAddTagInfo-----jsonArray="+jsonArray);
			// The resulting field looks like
			// params={"tagInfos":[{...},{...}],"dataType":"addTagInfos"}.
			json.put("tagInfos", jsonArray);
			json.put("dataType", "addTagInfos");
			map.put("params", json.toString());
			Log.debug("----ReqAddTagInfo-----map=" + map);
			String result = NetworkUtils.executePost(this, map);
			Log.debug("----ReqAddTagInfo-----result=" + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject json2 = new JSONObject(result);
				int flag = json2.isNull("flag") ? 1
						: json2.optInt("flag");
				// Event 275 is sent after parseResponse even if it caught an error or stored
				// nothing.
				if (flag == 0) {
					parseResponse(json2);
					notifyListeners(275,
							ReqAddTagInfos.this);

				}else{
					if (context instanceof TagActivity) {
						((TagActivity) context).handler.sendEmptyMessage(4);
					}
				}
			} else {
				notifyListeners(265,
						ReqAddTagInfos.this);
				if (context instanceof TagActivity) {
					((TagActivity) context).handler.sendEmptyMessage(4);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(263, ReqAddTagInfos.this);
		}
	}

	private void parseResponse(JSONObject object) {
		try {
			JSONArray array = object.getJSONArray("result");
			if (array != null && array.length() > 0) {
				// The list is created once and then appended to. A second successful run on the
				// same object adds to the earlier results.
				if (tagInfos == null) {
					tagInfos = new ArrayList<TagInfo>();
				}
				for (int i = 0; i < array.length(); i++) {
					TagInfo info=new TagInfo();
					JSONObject obj = array.getJSONObject(i);
					info.id = obj.optString("id");
					info.tagId = obj.optString("tagId");
					info.tagTypeId=obj.optString("tagTypeId");
				    info.subjectType=obj.optString("subjectType");
				    info.topicTag=obj.optString("topicTag");
				    info.userName=obj.optString("userName");
				    // The server's tagTypeId, subjectType and userName are also copied into
				    // id_typeName, category and categoryUsername.
				    info.id_typeName=info.tagTypeId;
				    info.category=info.subjectType;
				    info.categoryUsername=info.userName;
					Log.debug("TagInfos--------info="+info);
					// Entries with an empty id are dropped. For example, a result of three
					// objects, one with "id":"" , yields two stored tags.
					if (!TextUtils.isEmpty(info.id)) {
						tagInfos.add(info);
					}
				}
				// The whole accumulated list goes to saveTags, and a single broadcast follows only
				// if that save succeeds.
				boolean isSuccess=appModel.saveTags(context, tagInfos);
				if (isSuccess) {
					broadcastTagsChanged(context);
				}
				Log.debug("TagInfos--------isSuccess="+isSuccess);
			}
		} catch (Exception e) {
			Log.debug("dev-----ReqAddTagInfo--parseJson------catch");
			e.printStackTrace();
		}
	}
	
	private void saveTagInfo(TagInfo tagInfo) {
		boolean isAddSuccess = appModel.saveTag(context, tagInfo, true);
		Log.debug("dev----ReqAddTagInfo--addToDatabase------isAddSuccess=" + isAddSuccess+"，tagInfo="+tagInfo);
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

	/**
	 * This uses the same action string as the single-tag request, so one receiver covers both.
	 */
	private void broadcastTagsChanged(Context context) {
		context.sendBroadcast(new Intent("com.yangment.cuotiben.tagschanged"));
	}

}
