/*
 * Posts a pupil id and a school id to bind the pupil to that school. It notifies 358 when the
 * reply's flag is 0 and 359 on any failure. On a nonzero flag the server's "msg" replaces the
 * default error text that callers read through getErrorMessage.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqStuBindSchool extends Request {

	private String errorMessage = "加入学校失败";
	private String schoolId;
	private int pupilId;
	
	public ReqStuBindSchool(String schoolId, int pupilId) {
		super("https://api.example/LoginServer/pupil/bindSchool.json");
		this.schoolId = schoolId;
		this.pupilId = pupilId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	
	@Override
	public void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		
		try {
			map.put("pupilId", String.valueOf(pupilId));
			map.put("schoolId", schoolId);
			
			Log.debug("--------ReqStuBindSchool----map = " + map.toString());
			String result = NetworkUtils.executePost(this, map);
			
			Log.debug("--------ReqStuBindSchool----result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// A missing or null flag is read as 1, so only an explicit 0 succeeds.
				int flag = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag");
				
				if (flag == 0) {
					notifyListeners(358, this);
				} else {
					// Keeps the default text when the reply has no msg.
					errorMessage = jsonObject.isNull("msg") ? errorMessage : jsonObject.optString("msg");
					notifyListeners(359, this);
				}
			} else {
				// An empty reply and any exception keep the default error text and report 359.
				notifyListeners(359, this);
			}
			
		} catch (Exception e) {
			notifyListeners(359, this);
			e.printStackTrace();
		}
		
	}

}
