/*
 * Gets or refreshes the instant-messaging account and token for a user, with the endpoint chosen
 * by mode in the constructor. run posts userId and userType. On success it stores the returned
 * accid and token in BasePreference and then calls notifyListeners with 340; failures call it with
 * 341. getMode lets a listener tell which of the two operations finished.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqGetTokenAboutIM extends Request {
	public static final int MODE_GET_TOKEN = 1;
	public static final int MODE_UPDATE_TOKEN = 2;

	private int mode;
	private String userType;
	private int userId;

	private String errorMessage;

	/**
	 * Only MODE_GET_TOKEN and MODE_UPDATE_TOKEN set a URL here; any other mode sets none.
	 */
	public ReqGetTokenAboutIM(int userId, String userType, int mode) {
		this.mode = mode;
		if (mode == MODE_GET_TOKEN) {
			setUrl("https://api.example/LoginServer/im/getToken.json");			
		} else if (mode == MODE_UPDATE_TOKEN) {
			setUrl("https://api.example/LoginServer/im/updateToken.json");
		}

		this.userId = userId;
		this.userType = userType;

		this.errorMessage = "获取信息失败";
	}

	public int getMode() {
		return mode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void run() {
		super.run();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", String.valueOf(userId));
		map.put("userType", userType);
		try {
			Log.b("----ReqGetTokenAboutIM-----result=" + map.toString());
			String result = NetworkUtils.executePost(this, map);

			// 返回内容含 IM token，不写入日志
			Log.b("----ReqGetTokenAboutIM-----result received");

			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				// A missing or null flag stays 1 and counts as failure.
				int flag = 1;
				if (!jsonObject.isNull("flag")) {
					flag = jsonObject.optInt("flag");
				}
				if (flag == 0) {
					// getJSONObject throws when "data" is missing, which reaches the catch and
					// reports 341 without touching the stored account or token.
					JSONObject data = jsonObject.getJSONObject("data");

					if (data != null) {
						saveImAccountAndToken(data);
					}

					notifyListeners(
							340,
							this);
				} else {
					if (!jsonObject.isNull("msg")) {
						errorMessage = jsonObject.optString("msg");
					}
					notifyListeners(
							341, this);
				}
			} else {
				notifyListeners(341,
						this);
			}
		} catch (Exception e) {
			notifyListeners(341, this);
			e.printStackTrace();
		}
	}

	/**
	 * 保存 IM 账号 和 Token
	 * 
	 * @param data
	 */
	private void saveImAccountAndToken(JSONObject data) {
		try {
			// A null accid or token is stored as an empty string, replacing any earlier value.
			String accid = data.isNull("accid") ? "" : data
					.getString("accid");
			String token = data.isNull("token") ? "" : data.getString("token");

			// Both values are written only after both were read, so a read failure leaves the
			// stored pair as it was.
			BasePreference.getInstance().setImAccount(accid);
			BasePreference.getInstance().setImToken(token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
