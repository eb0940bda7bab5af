/*
 * Fetches a user's friends from one of two endpoints chosen at construction and parses the reply's
 * data.pupils array into UserInfo objects. run posts userId and userType and checks the flag
 * before handing the array to parseFriends. It then notifies 233 for success or 234 for failure,
 * after which getFriends returns the list.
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
import org.json.JSONException;
import org.json.JSONObject;

/**获取好友列表
 */
public class ReqGetFriendList extends Request {
	/**
	 * 获取全部好友
	 */
	public static final int TYPE_ALL = 0;
	/**
	 * 获取我的老师
	 */
	public static final int TYPE_MY_TEACHERS = 1;
	
	
	
	private int userId;
	private String userType;
	//返回结果
	private List<UserInfo> friends;
	private int listType = TYPE_ALL;
	
	/**
	 * Any listType other than the two constants throws IllegalArgumentException here, so run never
	 * sees an unknown type.
	 */
	public ReqGetFriendList(int userId, String userType, int listType) {
		switch (listType) {
		case TYPE_ALL:
			this.setUrl("https://api.example/LoginServer/friend/findAll.json");
			break;
		case TYPE_MY_TEACHERS:
			this.setUrl("https://api.example/LoginServer/friend/findMyTeachers.json");	
			break;
		default:
			throw new IllegalArgumentException("请指定请求类型"); 
		}

		this.userId = userId;
		this.userType = userType;
		this.listType = listType;
	}

	public List<UserInfo> getFriends() {
		return friends;
	}
	@Override
	public void run() {
		super.run();
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("userId", String.valueOf(userId));
			map.put("userType", userType);
			
			Log.debug("--ReqGetFriendList----------map:"+map);
			String result = NetworkUtils.executePost(this, map);
			Log.debug("--ReqGetFriendList----------result:"+result);


			// An empty or null reply fails with 234 without any attempt to parse.
			if (TextUtils.isEmpty(result)) {
				notifyListeners(234, this);
				return;
			}

			JSONObject json = new JSONObject(result);

			// A missing or null flag defaults to 1, so only an explicit 0 continues to parsing.
			int flag = json.isNull("flag") ? 1 : json.optInt("flag");

			if (flag != 0) {

				notifyListeners(234, this);

				return;
			}

			
			// Both list types, and any other value, fall into one branch, so the parsing below is
			// the same for each.
			switch (listType) {
			case TYPE_MY_TEACHERS:
			default:
				// getJSONObject and getJSONArray throw when data or pupils is absent, and the
				// catch turns that into failure 234.
				JSONObject data = json.getJSONObject("data");
				if (json != null) {

					JSONArray jsonArray = data.getJSONArray("pupils");

					this.parseFriends(jsonArray);

				}

				notifyListeners(
						233, this);
					
				break;
			
			}


		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(234, this);
		}

	}
	
	/**
	 * Leaves friends untouched on a null or empty array, so getFriends returns null after a first
	 * run that finds no friends. A JSONException partway through stops the loop, keeps the entries
	 * already added, and run still reports 233.
	 */
	private void parseFriends(JSONArray array) {
		try {

			if (array == null || array.length() <= 0) {

				return;
			}
			friends = new ArrayList<UserInfo>();
			for (int i = 0; i < array.length(); i++) {
				
				UserInfo userInfo = new UserInfo();

				JSONObject jsonObject = array.getJSONObject(i);

				userInfo.pupilId = jsonObject.optInt("pupilId");
				userInfo.pupilUsername = jsonObject.optString("pupilUsername");
				// The reply key is pupilPhonenumber, with a lowercase n.
				userInfo.pupilPhoneNumber = jsonObject.optString("pupilPhonenumber");
				userInfo.pupilRealName = jsonObject.optString("pupilName");
				userInfo.pupilHeaderPic = jsonObject.optString("pupilHeaderPic");
				userInfo.gender = jsonObject.optString("gender");
				userInfo.region = jsonObject.optString("region");
				userInfo.school = jsonObject.optString("school");
				userInfo.grade = jsonObject.optString("grade");
				userInfo.alias = jsonObject.optString("alias");

				
				// im is optional; without it, imUserType and account keep whatever UserInfo starts
				// with.
				JSONObject imjson = jsonObject.optJSONObject("im");
				if (imjson != null) {
					userInfo.imUserType = imjson.optString("userType");
					userInfo.account = imjson.optString("accid");
				}
							
				
				Log.debug("--ReqGetFriendList-----parseJsonData-----userInfo.pupilRealName:"+userInfo.pupilRealName+",userInfo.account="+userInfo.account);

				friends.add(userInfo);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
