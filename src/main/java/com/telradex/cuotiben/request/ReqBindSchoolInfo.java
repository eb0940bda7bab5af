/*
 * Posts the caller's pupil details and a school code to bind the pupil to a school. On a zero flag
 * it saves that same UserInfo object through the application model before sending event 107. Every
 * other outcome, including an empty reply, a nonzero or missing flag and any exception, sends 108,
 * and nothing in the reply body besides the flag is used.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqBindSchoolInfo extends Request {

	/**
	 * This object is both the source of the posted fields and what is saved on success; run
	 * neither copies nor changes it.
	 */
	private UserInfo userInfo;
	private Context context;
	private String schoolCode;

	public ReqBindSchoolInfo(UserInfo userInfo, Context context,
			String schoolCode) {
		super(ProtocolAddressManager.instance().getProtocolAddress(
				ReqBindSchoolInfo.class.toString()));
		this.userInfo = userInfo;
		this.context = context;
		this.schoolCode = schoolCode;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject param = new JSONObject();
			if (userInfo.userType == 1) {
				param.put("dataType", "bindSchoolInfo");
				param.put("pupilUsername", userInfo.pupilUsername);
				param.put("pupilId", userInfo.pupilId);
				param.put("userType", userInfo.userType);
				param.put("schoolCode", schoolCode);
				param.put("pupilRealName", userInfo.pupilRealName);
				param.put("school", userInfo.school);
				param.put("grade", userInfo.grade);
				param.put("pupilClass", userInfo.pupilClass);
				map.put("params", param.toString());
			}
			Log.d("info", "----------bindSchool--------map.toString = "+ map.toString());
			String result = NetworkUtils.executePost(this, map);
			Log.d("info", "-----------updateUserInfo-------result = "+ result);

			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// A missing or null flag counts as 1 and is therefore reported as failure.
				int flag = jsonObject.isNull("flag") ? 1 : jsonObject
						.optInt("flag");
				if (flag == 0) {
					// 请求数据成功
					ClientApplication
							.getInstance2()
							.getApplicationModel()
							.updateUserInfo(context, userInfo, false);
					notifyListeners(107, this);

				} else {
					notifyListeners(108, this);
				}
			} else {
				// 请求失败
				notifyListeners(108, this);
			}

		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(108, this);
		}
	}
}
