/*
 * Fetches the list of pupils for one course and class, with each pupil's names, picture and score.
 * run posts both ids. On flag 0 it fills users from the data array and notifies listeners with
 * 228; otherwise it notifies with 229.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 获取微课浏览状态列表
 */
public class ReqGetMicCourseLookStatusList extends Request{
	private int courseId;
	public int classId;
	/**
	 * Replaced by a new list on each parse, and stays null if the reply fails before parsing
	 * starts.
	 */
	public List<UserInfo> users;
	
	/**
	 * @return the users
	 */
	public List<UserInfo> getUsers() {
		return users;
	}

	public ReqGetMicCourseLookStatusList(int courseId, int classId) {
		super("https://api.example/LoginServer/course/findViewList.json");
		this.courseId = courseId;
		this.classId = classId;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("courseId", String.valueOf(courseId));
			map.put("classId", String.valueOf(classId));
			Log.debug("--ReqGetMicCourseLookStatusList----------map:" + map);
			String result = NetworkUtils.executePost(this, map);
			Log.debug("--ReqGetMicCourseLookStatusList----------result:" + result);
			if(!TextUtils.isEmpty(result)) {
				JSONObject object = new JSONObject(result);
				// A missing or null flag defaults to 1, so only an explicit 0 counts as success.
				int flag = object.isNull("flag")?1:object.optInt("flag");
				if(flag == 0) {
					JSONArray array = object.getJSONArray("data");
					parseUsers(array);
					notifyListeners(228, this);
				} else {
					notifyListeners(229, this);
				}
			} else {
				notifyListeners(229, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(229, this);
		}
	}
	
	/**
	 * A bad element is not skipped here. The exception propagates to run, which reports 229, and
	 * users keeps the entries read before the failure. An empty array still yields an empty,
	 * non-null list.
	 */
	private void parseUsers(JSONArray array) throws Exception {
		if(array != null) {
			users = new ArrayList<UserInfo>();
			for(int i = 0, size = array.length(); i < size; i++) {
				UserInfo user = new UserInfo();
				JSONObject object = array.getJSONObject(i);
				user.pupilId = object.isNull("pupilId")?-1:object.optInt("pupilId");
				user.pupilUsername = object.isNull("pupilUsername")?"":object
						.optString("pupilUsername");
				user.pupilRealName = object.isNull("pupilName")?"":object.optString("pupilName");
				user.pupilHeaderPic = object.isNull("pupilHeaderPic")?""
						:object.optString("pupilHeaderPic");
				// A missing score becomes -1.
				user.score = object.isNull("score")?-1:object.optInt("score");
				users.add(user);
			}
		}
	}
}
