/*
 * Posts a profile update for one pupil. When the server accepts it, the same UserInfo is written
 * into the application model and the cached user is refreshed. setMode picks what is sent: mode 0
 * sends the grade and the encrypted password, mode 1 sends the new username, and any other mode
 * sends only pupilId. Listeners receive event 327, 328 or 122.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.utils.ThreeDESUtil;
import com.telradex.cuotiben.utils.UserInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更新学生profile信息， type为0时，表示更新年级和密码信息，type为1时，表示修改用户名
 * 
 */
public class ReqUpdateGradeAndPassword extends Request {

	private UserInfo userInfo;
	/**
	 * Null until setMode is called; setMode supplies the default failure text, which a server
	 * reply without msg keeps.
	 */
	private String errorMsg ;
	private Context context;
	private ApplicationModel appModel;
	private int mode = 0;

	public ReqUpdateGradeAndPassword(Context context, UserInfo uInfo) {
		super("https://login.example/LoginServer/pupil/update.json");
		this.context = context;
		this.userInfo = uInfo;
		appModel = ClientApplication.getInstance().getApplicationModel();
	}

	public void setMode(int mode) {
		this.errorMsg = "修改失败";
		this.mode = mode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public void run() {
		HashMap<String, String> extraparams = new HashMap<String, String>();
		extraparams.put("pupilId", String.valueOf(userInfo.pupilId));
		switch (mode) {
		case 0:
			extraparams.put("grade", userInfo.grade);
			// The password is encrypted before sending, and isEncoded set to 1 marks it as encoded
			// for the server.
			extraparams.put("password", ThreeDESUtil.encrypt(userInfo.pupilPassword));
			extraparams.put("isEncoded", "1");
			break;
		case 1:
			extraparams.put("pupilUsername", userInfo.pupilUsername);
			break;
		default:
			break;
		}
		// 日志中不输出密码
		Map<String, String> logParams = new HashMap<String, String>(extraparams);
		// Removing the password from a copy keeps it in the map that is actually posted.
		logParams.remove("password");
		Log.debug("--------ReqUpdateGradeAndPassword  map = " + logParams.toString());
		try {
			String result = NetworkUtils.executePost(this, extraparams);
			Log.debug("--------ReqUpdateGradeAndPassword  result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				int flag = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag");
				if (flag == 0) {
					// Local state changes only after flag 0, so a rejected update leaves the
					// stored user as it was.
					appModel.updateUserInfo(context, userInfo, false);
					UserInfoUtil.getInstance().refreshUserInfo();
					notifyListeners(327, this);
				} else {
					errorMsg = jsonObject.isNull("msg") ? errorMsg : jsonObject.optString("msg");
					notifyListeners(328, this);
				}
			} else {
				notifyListeners(328, this);
			}
		} catch (Exception e) {
			// Any exception, including a JSON parse error, reports 122 instead of 328.
			notifyListeners(122, this);
			e.printStackTrace();
		}
	}
}
