/*
 * Posts userId and userType to the recommendation endpoint and turns the data array of the reply
 * into at most 20 UserInfo objects. It notifies 237 on success and 238 on an empty reply, a
 * non-zero or missing flag, or an exception. Results are read through getRecommendations after the
 * success callback. parseRecommendations drops entries that lack a real name or a username before
 * applying the cap.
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

public class ReqGetFriendRecommendList extends Request {
	
	private int userId;
	private String userType;
	//返回结果
	private List<UserInfo> recommendations;

	public List<UserInfo> getRecommendations() {
		return recommendations;
	}

	public ReqGetFriendRecommendList(int userId, String userType) {
		super("https://api.example/LoginServer/friend/recommend.json");
		this.userId = userId;
		this.userType = userType;
	}
	@Override
	public void run() {
		super.run();
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("userId", String.valueOf(userId));
			map.put("userType", userType);
			
			Log.debug("--ReqGetFriendRecommendList----------map:"+map);
			String result = NetworkUtils.executePost(this, map);
			Log.debug("--ReqGetFriendRecommendList----------result:"+result);


			if (TextUtils.isEmpty(result)) {
				notifyListeners(238, this);
				return;
			}

			JSONObject json = new JSONObject(result);

			int flag = json.isNull("flag") ? 1 : json.optInt("flag");

			if (flag != 0) {

				notifyListeners(238, this);

				return;
			}
			// A missing data array is not an error: success 237 is still sent, with
			// recommendations left as before.
			JSONArray data = json.optJSONArray("data");
			if (data != null) {
				this.parseRecommendations(data);
			}
			notifyListeners(
			
			237, this);
		
	} catch (Exception e) {
		e.printStackTrace();
		notifyListeners(238, this);
	}
}
		
	/**
	 * JSON nulls and absent keys both map to empty strings, so the emptiness checks below catch
	 * either case.
	 */
	private void parseRecommendations(JSONArray array) {
		try {

			if (array == null || array.length() <= 0) {

				return;
			}
			// A fresh list replaces any earlier result each time a non-empty array arrives.
			recommendations = new ArrayList<UserInfo>();
			for (int i = 0; i < array.length(); i++) {
				
				UserInfo userInfo = new UserInfo();

				JSONObject jsonObject = array.getJSONObject(i);

				// pupilId falls back to 0 when absent, through optInt.
				userInfo.pupilId = jsonObject.optInt("pupilId");
				userInfo.pupilUsername = jsonObject.isNull("pupilUsername")?"":jsonObject.optString("pupilUsername");
				userInfo.pupilPhoneNumber = jsonObject.isNull("pupilPhonenumber")?"":jsonObject.optString("pupilPhonenumber");
				userInfo.pupilRealName = jsonObject.isNull("pupilName")?"":jsonObject.optString("pupilName");
				userInfo.pupilHeaderPic = jsonObject.isNull("pupilHeaderPic")?"":jsonObject.optString("pupilHeaderPic");
				userInfo.gender = jsonObject.isNull("gender")?"":jsonObject.optString("gender");
				userInfo.region = jsonObject.isNull("region")?"":jsonObject.optString("region");
				userInfo.school = jsonObject.isNull("school")?"":jsonObject.optString("school");
				userInfo.grade = jsonObject.isNull("grade")?"":jsonObject.optString("grade");
				userInfo.alias = jsonObject.isNull("alias")?"":jsonObject.optString("alias");

				
				JSONObject imjson = jsonObject.optJSONObject("im");
				if (imjson != null) {
					userInfo.imUserType = imjson.isNull("userType")?"":imjson.optString("userType");
					userInfo.account = imjson.isNull("accid")?"":imjson.optString("accid");
				}
							
				//去除无效数据，没有名字或用户名就认为是无效数据
				if (TextUtils.isEmpty(userInfo.pupilRealName)) {
					continue;
				}
				if (TextUtils.isEmpty(userInfo.pupilUsername)) {
					continue;
				}
				// Only the first 20 valid entries are kept. For example, 25 valid entries leave
				// items 21 to 25 parsed but discarded, and entries skipped as invalid do not count
				// toward the 20.
				if (recommendations.size() < 20) {
					recommendations.add(userInfo);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
