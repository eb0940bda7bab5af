/*
 * Deletes a tag on the server from a background run, then removes the matching tag from the local
 * store through the shared application model. The constructor keeps the tag and looks up the
 * model. run posts the tag id, reads the reply flag and takes one of two local-deletion paths. It
 * broadcasts a tags-changed intent only when the local delete reports success. Listeners get 272
 * on either deleting path and 273 on every other outcome, including exceptions.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.TagInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除标签请求
 */
public class ReqDelTagInfo extends Request
{
	/**
	 * Copied from tagInfo.id at construction; it is the only tag value sent to the server.
	 */
	private String tagInfoId; // 标签ID
	
	private ApplicationModel applicationModel;
	private Context context;
	private TagInfo tagInfo;
	
	public ReqDelTagInfo(Context context, TagInfo tagInfo)
	{
		super(ProtocolAddressManager.instance().getProtocolAddress(ReqDelTagInfo.class.toString()));
		this.context = context;
		this.tagInfoId = tagInfo.id;
		this.tagInfo = tagInfo;
		applicationModel = ClientApplication.getInstance().getApplicationModel();
	}

	@Override
	public void run()
	{
		super.run();

		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject jObject = new JSONObject();
		try
		{
			jObject.put("dataType", "delTagInfo");
			jObject.put("tagInfoId", tagInfoId);
			
			map.put("params", jObject.toString());
			String result = NetworkUtils.executePost(this, map);
			if (!TextUtils.isEmpty(result))
			{
				jObject = new JSONObject(result);

				// A missing or null flag keeps the default of 1, which falls to the failure
				// branch.
				int errorCode = 1;
				if (!jObject.isNull("flag"))
				{
					errorCode = jObject.optInt("flag");
				}

				// Listeners are notified before the local store changes, so they can see success
				// while the local tag still exists; the local values then come from the server's
				// result object, not from the TagInfo passed in.
				if (errorCode == 0)
				{
					notifyListeners(272, this);
					
					updateLocalTags(jObject);
				}
				else if (errorCode == -1)
				{
					// Here the local delete uses the fields of the constructor's TagInfo, and 272
					// is sent whether or not that delete succeeds.
					boolean success = applicationModel.deleteTag(context, tagInfo.subjectType, tagInfo.userName, tagInfo.tagTypeId, tagInfo.topicTag);
					
					notifyListeners(272, this);
					
					if (success)
					{
						sendTagsChangedBroadcast(context);
					}
				}
				else
				{
					notifyListeners(273, this);
				}
			}
			else
			{
				notifyListeners(273, this);
			}
		}
		catch (Exception e)
		{
			notifyListeners(273, this);
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新本地标签内容
	 */
	private void updateLocalTags(JSONObject jObject)
	{
		// A missing field or a malformed result object is only printed; 272 has already been sent,
		// so no failure code follows.
		try
		{
			JSONObject dataObject = jObject.getJSONObject("result");
			String topicTag = dataObject.getString("topicTag");
			String id = dataObject.getString("id");
			String subjectType = dataObject.getString("subjectType");
			String tagTypeId = dataObject.getString("tagTypeId");
			// A JSON null read through getString arrives as the text null, which is swapped for a
			// fixed default type id before the local delete.
			if ("null".equals(tagTypeId))
			{
				tagTypeId = "11";
			}
			
			String userName = dataObject.getString("userName");
			
			boolean success = applicationModel.deleteTag(context, subjectType, userName, tagTypeId, topicTag);
			if (success)
			{
				sendTagsChangedBroadcast(context);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 通知标签已更改
	 */
	private void sendTagsChangedBroadcast(Context context)
	{
		Intent intent = new Intent("com.yangment.cuotiben.tagschanged");
		context.sendBroadcast(intent);
	}
}
