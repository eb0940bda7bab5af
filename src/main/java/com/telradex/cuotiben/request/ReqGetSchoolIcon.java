/*
 * Looks up the schools bound to a pupil. run() wraps dataType find_schools and the pupil id in one
 * JSON string, sent as the "params" field of a POST. On flag 0 each element of the data array
 * becomes a SchoolInfo in schoolList, the first element's logo and name are also kept as
 * schoolLogo and schoolName, and listeners get 321. Failure paths send 322, and the server's error
 * text replaces the default message when present.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;
import android.util.Log;

import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SchoolInfo;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqGetSchoolIcon extends Request {

	private List<SchoolInfo> schoolList;
	/**
	 * Null until a reply with at least one school is parsed; an empty data array still sends 321
	 * and leaves this and schoolName null.
	 */
	private String schoolLogo;
	private String schoolName;
	private int pupilId;
	private String errorMessage = "获取学校信息失败";

	public ReqGetSchoolIcon(int pupilId) {
		super(ProtocolAddressManager.instance().getBindSchoolAddress());
		this.pupilId = pupilId;
		schoolList = new ArrayList<SchoolInfo>();
	}
	
	public List<SchoolInfo> getSchoolList() {
		return schoolList;
	}
	
	public String getSchoolLogo() {
		return schoolLogo;
	}
	
	public String getSchoolName() {
		return schoolName;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	@Override
	public void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("dataType", "find_schools");
			jsObj.put("pupilId", String.valueOf(pupilId));
			map.put("params", jsObj.toString());
			
			Log.d("info", "------ReqGetSchoolIcon map = " + map.toString());
			String result = NetworkUtils.executePost(this, map);
			Log.d("info", "------ReqGetSchoolIcon result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject rootObj = new JSONObject(result);
				// A missing flag counts as 1, so it takes the failure branch.
				int flag = rootObj.isNull("flag") ? 1 : rootObj.optInt("flag");
				if (flag == 0) {
					// getJSONArray throws if data is absent, and the catch turns that into 322.
					JSONArray jsArray = rootObj.getJSONArray("data");
					if (jsArray != null && jsArray.length() > 0) {
						int length = jsArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject obj = jsArray.getJSONObject(i);
							parseSchoolInfo(obj);
							// Index 0 is read after parseSchoolInfo, so the first school appears
							// both in schoolList and in the two summary fields.
							if (i == 0) {
								schoolLogo = obj.isNull("logo") ? "" : obj.optString("logo");
								schoolName = obj.isNull("schoolName") ? "" : obj.optString("schoolName");
							}
						}
					}
					notifyListeners(321, this);
				} else {
					errorMessage = rootObj.isNull("error") ? errorMessage : rootObj.optString("error");
					notifyListeners(322, this);
				}
			} else {
				notifyListeners(322, this);
			}
		} catch (Exception e) {
			notifyListeners(322, this);
			e.printStackTrace();
		}
	}
	
	private void parseSchoolInfo(JSONObject obj) {
		if (obj != null) {
			SchoolInfo schoolInfo = new SchoolInfo();
			// Leaves the schoolLogo field alone; run() sets it from the first school.
			schoolInfo.setLogo(obj.isNull("logo") ? "" : obj.optString("logo"));
			schoolInfo.setSchoolName(obj.isNull("schoolName") ? "" : obj.optString("schoolName"));
			// A missing id or headmasterId defaults to 0, and missing text fields default to "".
			schoolInfo.setId(obj.isNull("id") ? 0 : obj.optInt("id"));
			schoolInfo.setHeadmasterId(obj.isNull("headmasterId") ? 0 : obj.optInt("headmasterId"));
			schoolInfo.setSchoolAddress(obj.isNull("schoolAddress") ? "" : obj.optString("schoolAddress"));
			schoolInfo.setPhonenumber(obj.isNull("phonenumber") ? "" : obj.optString("phonenumber"));
			schoolList.add(schoolInfo);
		}
	}
}
