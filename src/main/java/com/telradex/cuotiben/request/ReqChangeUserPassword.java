/*
 * Asks the server to change a user's password. It sends the username, the user type and both the
 * old and new passwords encrypted by ThreeDESUtil, with isEncoded set to "1" alongside them. The
 * reply picks the listener event: 141 for a zero flag, 139 or 140 for result 1 or 2, and 140 for
 * an empty reply or any exception, including one thrown while encrypting.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;
import android.util.Log;

import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.utils.ThreeDESUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqChangeUserPassword extends Request {

	private String username;
	private String oldPassword;
	private String newPassword;
	/**
	 * The default of 1 is always replaced by the constructor argument.
	 */
	private int userType = 1;

	public ReqChangeUserPassword(String username, String oldPassword,
			String newPassword, int userType) {
		super(
				ProtocolAddressManager.instance().getProtocolAddress(
						ReqChangeUserPassword.class.toString()));
		this.username = username;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.userType = userType;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject param = new JSONObject();

			param.put("dataType", "modifyPassword");
			param.put("username", username);
			param.put("oldPassword", ThreeDESUtil.encrypt(oldPassword));
			param.put("newPassword", ThreeDESUtil.encrypt(newPassword));
			param.put("isEncoded", "1");
			param.put("userType", userType);

			map.put("params", param.toString());

			String result = NetworkUtils.executePost(this, map);
			Log.d("zhangsan", "----------result:" + result);

			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				// A missing flag counts as 1, so the result code decides the event.
				int flag = jsonObject.isNull("flag") ? 1 : jsonObject
						.optInt("flag");

				if (flag == 0) {
					notifyListeners(141, this);
				} else {
					int msgCode = jsonObject.isNull("result") ? -1
							: jsonObject.optInt("result");
					if (msgCode == 1) {
						notifyListeners(139, this);
					} else if (msgCode == 2) {
						notifyListeners(140, this);
					}
				}

			} else {
				notifyListeners(140, this);
			}

		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(140, this);
		}
	}

}
