/*
 * Loads a school's home-page details by id. run() posts dataType find_schoolInfo together with
 * school_id. On flag 0 it copies the reply's data object into a new SchoolHomePageInfo and
 * notifies listeners with 247; an empty reply, any other flag or an exception sends 248.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.SchoolHomePageInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqGetSchoolHomePageInfo extends Request {

	private String schoolId;
	/**
	 * Stays null until a reply with a non-null data object is parsed, but 247 is still sent when
	 * data is absent, so listeners must check for null.
	 */
	private SchoolHomePageInfo schoolHomePageInfo;
	
	public ReqGetSchoolHomePageInfo(String schoolId) {
		super("https://api.example/LoginServer/px/school.json");
		this.schoolId = schoolId;
	}
	
	public SchoolHomePageInfo getSchoolHomePageInfo() {
		return schoolHomePageInfo;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("dataType", "find_schoolInfo");
			map.put("school_id", String.valueOf(schoolId));
			Log.debug("--ReqGetSchoolHomePageInfo-----map=" + map);
			String result = NetworkUtils.executePost(this, map);
			Log.debug("--ReqGetSchoolHomePageInfo-----result=" + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject rootObj = new JSONObject(result);
				// A missing flag becomes -1, which, like every nonzero value, takes the failure
				// branch.
				int flag = rootObj.isNull("flag") ? -1 : rootObj.optInt("flag");
				if (flag == 0) {
					parseSchoolHomePageInfo(rootObj);
					notifyListeners(247, this);
				} else {
					notifyListeners(248, this);
				}
			} else {
				notifyListeners(248, this);
			}
		} catch (Exception e) {
			Log.debug("--ReqGetSchoolHomePageInfo-----e=" + e);
			notifyListeners(248, this);
		}
	}

	private void parseSchoolHomePageInfo(JSONObject jsObj) {
		try {
			// A parse exception is only printed, so a half-filled object may remain while run()
			// still reports success.
			if (!jsObj.isNull("data")) {
				JSONObject dataObj = jsObj.getJSONObject("data");
				if (dataObj != null) {
					schoolHomePageInfo = new SchoolHomePageInfo();
					// A missing id gives -1, while a missing coverImage gives 0.
					schoolHomePageInfo.schoolId = dataObj.isNull("id") ? -1 : dataObj.optInt("id");
					schoolHomePageInfo.cover = dataObj.isNull("coverImage") ? 0 : dataObj.optInt("coverImage");
					String videoId = dataObj.isNull("logoVideo") ? "" : dataObj.optString("logoVideo");
					// Values under three characters are dropped, e.g. "0" or "-1" become "", so
					// callers can test for a video by checking for an empty string.
					if (videoId.length() < 3) {
						videoId = "";
					}
					Log.debug("--ReqGetSchoolHomePageInfo-----homePageInfo.cover ="
							+schoolHomePageInfo.cover + ",videoId=" + videoId);
					schoolHomePageInfo.video = videoId;
					schoolHomePageInfo.phoneNumber = dataObj.isNull("phonenumber") ? "" : dataObj.optString("phonenumber");
					schoolHomePageInfo.name = dataObj.isNull("schoolName") ? "" : dataObj.optString("schoolName");
					schoolHomePageInfo.address = dataObj.isNull("schoolAddress") ? "" : dataObj.optString("schoolAddress");
					schoolHomePageInfo.introductions = dataObj.isNull("dspt") ? "" : dataObj.optString("dspt");
					schoolHomePageInfo.imageIdsOrUrls = dataObj.isNull("pictureDspt") ? "" : dataObj.optString("pictureDspt");
					Log.debug("--ReqGetSchoolHomePageInfo--parseJson---homePageInfo.cover="
							+schoolHomePageInfo.cover);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
