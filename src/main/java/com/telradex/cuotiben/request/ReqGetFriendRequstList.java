/*
 * Posts userId and userType to the friend-request endpoint and parses the data array into
 * FriendRequstInfo objects. It notifies 231 on success or 232 on failure, after which getRequests
 * returns the parsed list. Each entry can carry two IM identities, im and fim, and each is copied
 * into its own ImUserInfo.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.FriendRequstInfo;
import com.telradex.cuotiben.common.ImUserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqGetFriendRequstList extends Request {

	private int userId;
	private String userType;
	//返回结果
	private List<FriendRequstInfo> requests;
	public List<FriendRequstInfo> getRequests() {
		return requests;
	}
	public ReqGetFriendRequstList(int userId, String userType) {
		super("https://api.example/LoginServer/friend/getRequestList.json");
		this.userId = userId;
		this.userType = userType;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("userId", String.valueOf(userId));
			map.put("userType", userType);
			Log.debug("--ReqGetFriendRequstList----------map:"+map);
			// These lines only log constants of the IM SDK's system message status; nothing from
			// them is sent.
			Log.debug("--ReqGetFriendRequstList----------map:"+SystemMessageStatus.passed.name()+" "+SystemMessageStatus.passed.getValue());
			Log.debug("--ReqGetFriendRequstList----------expired:"+SystemMessageStatus.expired);
			Log.debug("--ReqGetFriendRequstList----------map:"+SystemMessageStatus.init);
			String result = NetworkUtils.executePost(this, map);
			Log.debug("--ReqGetFriendRequstList----------result:"+result);


			if (TextUtils.isEmpty(result)) {
				notifyListeners(232, this);
				return;
			}

			JSONObject json = new JSONObject(result);

			// A missing or null flag counts as 1, that is, failure.
			int flag = json.isNull("flag") ? 1 : json.optInt("flag");

			if (flag != 0) {

				notifyListeners(232, this);

				return;
			}
			
				// getJSONArray requires data to be an array; otherwise the exception leads to 232.
				JSONArray jsonArray = json.getJSONArray("data");

				this.parseRequests(jsonArray);

		
				notifyListeners(231, this);
					

		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(232, this);
		}
	}
	/**
	 * A null or empty array leaves requests unchanged, so a run with no pending requests still
	 * reports 231 and getRequests may return null. A JSONException partway through keeps the
	 * entries added before it.
	 */
	private void parseRequests(JSONArray array) {
		try {

			if (array == null || array.length() <= 0) {

				return;
			}
			requests = new ArrayList<FriendRequstInfo>();
			for (int i = 0; i < array.length(); i++) {
				
				FriendRequstInfo friendRequstInfo = new FriendRequstInfo();

				JSONObject jsonObject = array.getJSONObject(i);

				friendRequstInfo.headerPic = jsonObject.optString("headerPic");
				friendRequstInfo.createTime = jsonObject.optLong("createTime");
				// The top-level userType goes into imUserType, apart from the userType values
				// inside im and fim.
				friendRequstInfo.imUserType	= jsonObject.optString("userType");			
				friendRequstInfo.userId = jsonObject.optInt("userId");	
				
				// im and fim are parsed the same way, into imUserInfo and fImUserInfo; each is
				// left unset when its object is absent.
				JSONObject ijsonObject = jsonObject.optJSONObject("im");
				if (ijsonObject != null) {
					ImUserInfo imUserInfo = new ImUserInfo();
					imUserInfo.account = ijsonObject.optString("accid");
					imUserInfo.userId = ijsonObject.optInt("userId");
					imUserInfo.userType = ijsonObject.optString("userType");
					friendRequstInfo.imUserInfo = imUserInfo;
				}
				
				// The variable is reused for the fim object once im has been stored.
				ijsonObject = jsonObject.optJSONObject("fim");
				Log.debug("--ReqGetFriendRequstList-2---------fjson:"+ijsonObject);
				
				if (ijsonObject != null) {
					ImUserInfo imUserInfo = new ImUserInfo();
					imUserInfo.account = ijsonObject.optString("accid");
					imUserInfo.userId = ijsonObject.optInt("userId");
					Log.debug("--ReqGetFriendRequstList-2---------imUserInfo.userId:"+imUserInfo.userId);
					imUserInfo.userType = ijsonObject.optString("userType");
					friendRequstInfo.fImUserInfo = imUserInfo;
				}
				
				
				friendRequstInfo.status	= jsonObject.optString("status");
				// The reply's username key fills pupilUsername, and id fills messageId.
				friendRequstInfo.pupilUsername = jsonObject.optString("username");			
				friendRequstInfo.messageId = jsonObject.optInt("id");	

				requests.add(friendRequstInfo);
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
