/*
 * Checks on the server either whether a topic exists, by the topic's URL key, or whether a single
 * picture exists, depending on the checkType set before run. Flag 1 yields event 276 for a topic
 * check and 278 for a picture check. Flag 0, flag 2, an empty reply and any exception all yield
 * 277. The object also carries caller-set values (status, expected flag, URL index and URL type)
 * that run never reads, so listeners, which receive this object, can match a result to the item
 * checked.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqCheckTopicIsSuccess extends Request {

	private CreateTopicInfo topicInfo;
	private ApplicationModel appModel;
	private Context context;
	/**
	 * Defaults to 1, a topic check by topicInfo.mTopUrlKey; setCheckType(2) switches to a picture
	 * check that uses topicUrl.
	 */
	private int checkType = 1;
	private int status = 0;
	/**
	 * Only picture checks send this, so setTopicUrl must be called before run when checkType is 2.
	 */
	private String topicUrl;
	private int expectedFlag = 1;
	private int topicId;
	private int urlIndex;
	private int urlType;

	public ReqCheckTopicIsSuccess(Context context, CreateTopicInfo topicInfo) {
		super(
				ProtocolAddressManager.instance().getProtocolAddress(
						ReqCheckTopicIsSuccess.class.toString()));

		this.topicInfo = topicInfo;
		appModel = ClientApplication.getInstance2().getApplicationModel();
		this.context = context;
	}
	
	/**
	 * 设定检查的类型
	 * @param paramCheckType 
	 * 1	  按题目地址检查题目是否存在
	 * 2         检查图片是否存在
	 */
	public void setCheckType(int paramCheckType) {
		checkType = paramCheckType;
	}

	public CreateTopicInfo getTopicInfo() {
		return topicInfo;
	}

	public void setTopicUrl(String topicUrl) {
		this.topicUrl = topicUrl;
	}
	
	public String getTopicUrl() {
		return topicUrl;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	
	public int getStatus() {
		return status;
	}
	
	public void setExpectedFlag(int expectedFlag) {
		this.expectedFlag = expectedFlag;
	}
	
	public int getExpectedFlag() {
		return expectedFlag;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject param = new JSONObject();
			// checkType 1 sends the URL key from topicInfo, while checkType 2 sends the separate
			// topicUrl field.
			if(checkType == 1) {
				param.put("topicUrl", topicInfo.mTopUrlKey);
				param.put("dataType", "checkTopicExist");
				map.put("params", param.toString());
			} else if(checkType == 2) {
				param.put("topicUrl", topicUrl);
				param.put("dataType", "isPictureExist");
				map.put("params", param.toString());
			}
		
			String result = NetworkUtils.executePost(this, map);
			Log.d("info", "------ result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				// A missing or null flag counts as 1, so it takes the found branch for the current
				// check type.
				int flag = jsonObject.isNull("flag") ? 1 : jsonObject
						.optInt("flag");

				if (flag == 0) {
					notifyListeners(277, this);
				} else if (flag == 1) {
					if(checkType == 1) {
						this.topicId = jsonObject.isNull("result") ? -1 : jsonObject
								.optInt("topicId");
						notifyListeners(276, this);
					}
					
					if(checkType == 2) {
						notifyListeners(278, this);
					}
				} else if(flag == 2) {
					notifyListeners(277, this);
				}

			} else {
				notifyListeners(277, this);
			}

		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(277, this);
		}
	}

	/**
	 * Position of the checked key among the topic's comma-separated keys.
	 */
	public void setUrlIndex(int urlIndex) {
		this.urlIndex = urlIndex;
	}

	public int getUrlIndex() {
		return urlIndex;
	}

	/**
	 * 1 for a question picture, 2 for an answer picture.
	 */
	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

	public int getUrlType() {
		return urlType;
	}
}
