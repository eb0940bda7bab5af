/*
 * Searches users by keyword. run() posts the keyword and reads up to three optional parts of the
 * reply's data object. The "pupils" array fills userList and the "users" array fills teacherList,
 * while a single "user" object replaces teacherList with a one-entry list, so when both appear
 * only that single teacher remains. Listeners get 239 whenever flag is 0, even if data is missing
 * and the lists stay empty or null. An empty reply, any other flag or an exception sends 240.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.TeacherInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqGetSearchFriendList extends Request {

	private String keyword;
	/**
	 * Created with the object and only appended to, so a second run() adds to the first result.
	 */
	private List<UserInfo> userList = new ArrayList<UserInfo>();
	/**
	 * Stays null unless the reply holds a non-empty users array or a user object, so callers must
	 * check for null.
	 */
	private List<TeacherInfo> teacherList;
	
	public ReqGetSearchFriendList(String keyword) {
		super("https://api.example/LoginServer/user/searchByKeyword.json");
		this.keyword = keyword;
	}
	
	public List<UserInfo> getUserList() {
		return userList;
	}

	public List<TeacherInfo> getTeacherList() {
		return teacherList;
	}

	@Override
	public void run() {
		super.run();
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("keyword", keyword);
			Log.debug("--ReqGetSearchFriendList----------map:" + map);
			String result = NetworkUtils.executePost(this, map);
			Log.debug("--ReqGetSearchFriendList----------result:" + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject rootObj = new JSONObject(result);
				// A missing flag counts as 1 and is reported as failure.
				int flag = rootObj.isNull("flag") ? 1 : rootObj.optInt("flag");
				if (flag == 0) {
					JSONObject dataObj = rootObj.optJSONObject("data");
					if (dataObj != null) {
						JSONArray pupilsObj = dataObj.optJSONArray("pupils");
						JSONArray userObj = dataObj.optJSONArray("users");
						// The three parts are parsed in this fixed order; moving parseTeacherInfo
						// before parseUserList would let the users array add to the single teacher
						// instead of being discarded by it.
						JSONObject userInfoObj = dataObj.optJSONObject("user");
						if (pupilsObj != null) {
							parsePupilList(pupilsObj);
						}
						if (userObj != null && userObj.length() > 0) {
							parseUserList(userObj);
						}
						if (userInfoObj != null) {
							parseTeacherInfo(userInfoObj);
						}
						
					}
					notifyListeners(239, this);
				} else {
					notifyListeners(240, this);
				}
			} else {
				notifyListeners(240, this);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(240, this);
		}
		
	}
	
	private void parsePupilList(JSONArray objs) {
		try {
			if (objs != null && objs.length() > 0) {
				for (int i = 0; i < objs.length(); i++) {
					UserInfo userInfo = new UserInfo();
					JSONObject obj = objs.getJSONObject(i);
					// optInt gives 0 and optString gives "" for absent keys, so an element without
					// pupilId is still added with id 0.
					userInfo.pupilId = obj.optInt("pupilId");
					userInfo.pupilUsername = obj.optString("pupilUsername");
					userInfo.pupilPhoneNumber = obj.optString("pupilPhonenumber");
					userInfo.pupilRealName = obj.optString("pupilName");
					userInfo.pupilHeaderPic = obj.optString("pupilHeaderPic");
					userInfo.gender = obj.optString("gender");
					userInfo.region = obj.optString("region");
					userInfo.school = obj.optString("school");
					userInfo.grade = obj.optString("grade");
					userInfo.alias = obj.optString("alias");
					JSONObject imObj = obj.optJSONObject("im");
					// Without an im object, imUserType and account keep the values a new UserInfo
					// starts with.
					if (imObj != null) {
						userInfo.imUserType = imObj.optString("userType");
						userInfo.account = imObj.optString("accid");
					}
					Log.debug("--ReqGetSearchFriendList-----parseJsonDataPupils-----userInfo.pupilRealName:" + userInfo.pupilRealName
							+ ", userInfo.account=" + userInfo.account);
					userInfo.userType = 1;//用户类型 1 == 学生
					userList.add(userInfo);
				}
			}
		} catch (JSONException e) { 
			// getJSONObject throws on a non-object element, which ends the loop here; users added
			// before it stay in the list.
			e.printStackTrace();
		}
	}
	
	private void parseUserList(JSONArray objs) {
		try {
			if (objs != null && objs.length() > 0) {
				// Created lazily, so the list exists only once at least one users entry is parsed
				// or a user object follows.
				if (teacherList == null) {
					teacherList = new ArrayList<TeacherInfo>();
				}
				for (int i = 0; i < objs.length(); i++) {
					TeacherInfo teacherInfo = new TeacherInfo();
					JSONObject obj = objs.getJSONObject(i);
					teacherInfo.userId = obj.optInt("id");
					teacherInfo.realName = obj.optString("realname");
					teacherInfo.userName = obj.optString("username");
					teacherInfo.headUrlId = obj.optInt("headerPicture");
					teacherInfo.interestSubjects = obj.optString("interestSubjects");
					teacherInfo.alias = obj.optString("alias");
					JSONObject imObj = obj.optJSONObject("im");
					if (imObj != null) {
						teacherInfo.imUserType = imObj.optString("userType");
						teacherInfo.account = imObj.optString("accid");
					}
					Log.debug("--ReqGetSearchFriendList-----parseJsonDataUsers-----teacherInfo.realName:" + teacherInfo.realName);
					teacherList.add(teacherInfo);
				}
			}
		} catch (JSONException e) { 
			e.printStackTrace();
		}
	}
	
	private void parseTeacherInfo(JSONObject obj) {
		// A new list is made unconditionally, dropping any teachers just parsed from the users
		// array.
		teacherList = new ArrayList<TeacherInfo>();
		TeacherInfo teacherInfo = new TeacherInfo();
		teacherInfo.userId = obj.optInt("id");
		teacherInfo.realName = obj.optString("realname");
		teacherInfo.userName = obj.optString("username");
		teacherInfo.headUrlId = obj.optInt("headerPicture");
		teacherInfo.interestSubjects = obj.optString("interestSubjects");
		teacherInfo.alias = obj.optString("alias");
		JSONObject imObj = obj.optJSONObject("im");
		if (imObj != null) {
			teacherInfo.imUserType = imObj.optString("userType");
			teacherInfo.account = imObj.optString("accid");
		}
		Log.debug("--ReqGetSearchFriendList-----parseJsonDataPupils-----teacherInfo.realName:" + teacherInfo.realName);
		teacherList.add(teacherInfo);
	}
}
