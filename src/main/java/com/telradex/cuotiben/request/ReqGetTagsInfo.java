/*
 * Downloads every tag group for a subject type and user and turns each tag in the groups into a
 * TagInfo. Each TagInfo is saved as soon as it is built, through the ApplicationModel taken from
 * the application instance at construction. The request parameters are wrapped into one JSON
 * string under the "params" key. Once all groups are saved, a tags-changed broadcast is sent on
 * the stored Context, and that broadcast is the only success signal. Listeners are called only on
 * failure: 274 for an empty reply or nonzero flag, 263 for an exception in run, and 265 for a
 * parse failure.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telradex.cuotiben.activity.ClientApplication;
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
 * 获取所有标签，并逐个保存
 */
public class ReqGetTagsInfo extends Request {

	private String subjectType;
	private String userName;
	private Context context;
	private ApplicationModel applicationModel;
	/**
	 * Appended to across the parse and never cleared; each tag is also saved as it is added.
	 */
	ArrayList<TagInfo> tagInfos = new ArrayList<TagInfo>();
	
	public ReqGetTagsInfo(Context context, String subjectType, String userName) {
		super(ProtocolAddressManager.instance().getProtocolAddress(ReqGetTagsInfo.class.toString()));
		this.subjectType = subjectType;
		this.context = context;
		this.userName = userName;	
		
		// The model is fetched once here, so the model in place at construction is the one used to
		// save tags.
		applicationModel = ClientApplication.getInstance2().getApplicationModel();
		
	}
	
	@Override
	public void run() {
		
		HashMap<String, String> map = new HashMap<String, String>();
		
		JSONObject params = new JSONObject();
		try {
			
			params.put("dataType", "getTagInfos");
			params.put("subjectType", subjectType);
			params.put("userName", userName);
			
			// The server receives a single form field whose value is the JSON text, e.g.
			// params={"dataType":"getTagInfos",...}.
			map.put("params", params.toString());
			
			Log.b("dev---ReqGetTagsInfo--------params="+params);
			
			String result = NetworkUtils.executePost(this, map);
			
			Log.b("dev---eqGetTagsInfo--------result="+result);
			
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				int flag = 1;
				if (!jsonObject.isNull("flag")) {
					flag = jsonObject.getInt("flag");
				}
				if (flag == 0) {
					// No listener call follows on this path; success is announced only by the
					// broadcast inside parseTagsInfo.
					parseTagsInfo(jsonObject);
					
				} else {
					notifyListeners(274, this);
				}
			} else {
				notifyListeners(274,
						this);
			}
		
		
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(263,
					this);
		} 	
			
	}

	/**
	 * 解析标签信息并逐个保存
	 * @param jsonObject
	 */
	private void parseTagsInfo(JSONObject jsonObject) {
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    // getString throws if any of these group fields is missing, which aborts the
                    // whole parse. Tags saved from earlier groups stay saved, and no broadcast is
                    // sent.
                    String typeName = json.getString("typeName");
                    String alias = json.getString("alias");
                    String id_typeName = json.getString("id");                  
                    
					Object item = json.get("tags");
					// A group whose tags value is not an array, such as null or an object, is
					// skipped; a missing "tags" key makes get throw instead.
					if (item != null && item instanceof JSONArray){
						if (json.getJSONArray("tags") != null) {
                    	JSONArray tagsJsonArray = json.getJSONArray("tags");
                    	
                    	
                        for (int k = 0; k < tagsJsonArray.length(); k++) {
                            
                        	JSONObject tagsJSON =  tagsJsonArray.getJSONObject(k);
                        	
                        	TagInfo tagInfo = new TagInfo();
                        	tagInfo.id = tagsJSON.isNull("id") ? "" : tagsJSON.getString("id");
                        	tagInfo.subjectType = tagsJSON.isNull("subjectType") ? "" : tagsJSON.getString("subjectType");
                        	// category and categoryUsername come from this request, not from the
                        	// tag, so every saved tag is stamped with the queried subject type and
                        	// user.
                        	tagInfo.category = subjectType;
                        	tagInfo.categoryUsername = userName;  
                        	// A null userName becomes the literal text "null" rather than an empty
                        	// string.
                        	tagInfo.userName = tagsJSON.isNull("userName") ? "null" : tagsJSON.getString("userName");
                        	tagInfo.topicTag = tagsJSON.isNull("topicTag") ? "" : tagsJSON.getString("topicTag");
                        	tagInfo.tagId = tagsJSON.isNull("tagId") ? "" : tagsJSON.getString("tagId");
                        	tagInfo.tagTypeId = tagsJSON.isNull("tagTypeId") ? "" : tagsJSON.getString("tagTypeId");
                        	// The text "null" sent by the server, as opposed to a JSON null, is
                        	// replaced by the fixed id 11.
                        	if ("null".equals(tagInfo.tagTypeId)){
                        		tagInfo.tagTypeId = "11";
                        	}

                        	tagInfo.typeName = typeName;
                        	
                        	tagInfo.alias = alias;
                        	
                        	tagInfo.id_typeName = id_typeName;                  	
                        	
                        	tagInfos.add(tagInfo);
                        	
                        	applicationModel.saveTag(context, tagInfo, true);
                        }
                	}
                }
            }		
			
			// This is reached only when every group parsed without an exception.
			sendTagsChangedBroadcast(context);
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(265, this);
		}
	}
	
	private void sendTagsChangedBroadcast(Context context){
		context.sendBroadcast(new Intent("com.yangment.cuotiben.tagschanged"));
	}
	
	public static List<TagInfo> getTagInfos(){
		return null;
	}

}
