/*
 * Uploads a push device token for a user and saves it locally once the server accepts it. The user
 * is read from the application model at construction, and setUserInfo can replace it before run.
 * No listener is notified on any path, so success shows only in the saved preference.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传device token
 */
public class ReqUploadDeviceToken extends Request {
	
	private UserInfo userInfo;
	private String token;
	private ApplicationModel appModel;
	
	public ReqUploadDeviceToken(Context context,String token){
		super(ProtocolAddressManager.instance().geUploadTokenAddress());
		this.token = token;
		appModel = ClientApplication.getInstance().getApplicationModel();
		userInfo = appModel.getLoginUser(context);
	}
	
	/**
	 * @param userInfo the userInfo to set
	 */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	@Override
	public void run() {
		// Request.run has an empty body, so this call adds nothing to the upload.
		super.run();
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject jsonValue = new JSONObject();
			jsonValue.put("userId", userInfo.pupilId);
			// userType 2 is sent as teacher; every other value is sent as pupil.
			if (userInfo.userType == 2) {
				jsonValue.put("userType", "teacher");
			} else {
				jsonValue.put("userType", "pupil");
			}
			jsonValue.put("token", token);
			// The server receives the whole payload as one JSON string in the json field.
			map.put("json", jsonValue.toString());
			Log.debug("-------ReqUploadDeviceToken map = " + map.toString() + "---token = " + token);
			String result = NetworkUtils.executePost(this, map);
			Log.debug("-------ReqUploadDeviceToken result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// A missing flag is read as 1, so nothing is saved unless the server sends flag 0.
				int flag = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag");
				if (flag == 0) {
					//保存device token到本地
					BasePreference.getInstance().setUerDevieceToken(String.valueOf(userInfo.pupilId), token);
				}
			}
		} catch (Exception e) {
			// Failures are only printed; the token is not saved and no one is told.
			e.printStackTrace();
		}
	}

}
