/*
 * Uploads the caller's pupil and parent profile fields as one update_userInfo JSON string and,
 * when the server accepts them, marks the profile complete and saves it locally. Success is event
 * 107 and every failure is 108. On failure, getMessage gives the server's msg, the default text,
 * or a fixed text set when an exception was thrown.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqCompleteUserInfo extends Request {

	/**
	 * Sent as is and, on success, changed in place and saved, so the caller's object matches the
	 * saved state.
	 */
	private UserInfo userInfo;
	private Context context;
	private String message = "修改失败";

	public ReqCompleteUserInfo(UserInfo userInfo, Context context) {
		super(ProtocolAddressManager.instance().getProtocolAddress(
				ReqCompleteUserInfo.class.toString()));
		this.userInfo = userInfo;
		this.context = context;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public void run() {
		String result = null;
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject param = new JSONObject();
			param.put("dataType", "update_userInfo");
			param.put("pupilUsername", userInfo.pupilUsername);
			param.put("parentUsername", userInfo.parentUsername);

			param.put("parentPassword", userInfo.parentPassword);
			param.put("parentHeaderPic", userInfo.parentHeaderPic);

			param.put("pupilRealName", userInfo.pupilRealName);// 学生姓名
			param.put("parentRealName", userInfo.parentRealName);

			param.put("pupilNickname", userInfo.pupilNickName);// 学生昵称
			param.put("pupilHeaderPic", userInfo.pupilHeaderPic);// 学生头像

			param.put("pupilGender", userInfo.gender);// 性别
			param.put("region", userInfo.region);// 地区
			param.put("school", userInfo.school);// 学校
			param.put("grade", userInfo.grade);// 年级
			param.put("pupilClass", userInfo.pupilClass);// 班级
			param.put("userType", userInfo.userType);// 区别家长还是学生
			param.put("signature", userInfo.signature);// 个性签名
			param.put("qr_code", userInfo.qrCode);

			map.put("params", param.toString());
			result = NetworkUtils.executePost(this, map);
			Log.debug("--ReqCompleteUserInfo---result=" + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);
				// A missing flag counts as 1, so it is treated as a failure.
				int flag = json.isNull("flag") ? 1 : json.optInt("flag");

				if (flag == 0) {
					// infoComplete is set before the save so the stored record carries it; the
					// server reply does not supply it.
					userInfo.infoComplete = "1";
					ClientApplication
							.getInstance2()
							.getApplicationModel()
							.updateUserInfo(context, userInfo, false);
					notifyListeners(107, this);
				} else {
					message = json.isNull("msg") ? message : json
							.optString("msg");
					notifyListeners(108, this);
				}
			} else {
				notifyListeners(108, this);
			}
		} catch (Exception e) {
			// Any exception, not only a timeout, replaces message with this fixed text.
			message = "请求超时";
			notifyListeners(108, this);
			e.printStackTrace();
		}
	}
}
