/*
 * Asks the server to remove a user from a team and reports event 243 on a flag of 0 and 244
 * otherwise. run() calls the base run() first, then posts userId, userType and a single team
 * identifier through NetworkUtils.executePost. parseMembers turns a JSON array of member objects
 * into the UserInfo list returned by getTeamMembers.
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

public class ReqQuitTeam extends Request {

	private String teamId;
	private int userId;
	private String altTeamId, userType;
	private List<UserInfo> teamMembers;
	
	/**
	 * Returns null until parseMembers has built a list from a non-empty array.
	 */
	public List<UserInfo> getTeamMembers() {
		return teamMembers;
	}

	public ReqQuitTeam(int userId, String userType, String teamId, String altTeamId) {
		super("https://api.example/LoginServer/im/team/leave.json");
		this.userId = userId;
		this.userType = userType;
		this.teamId = teamId;
		this.altTeamId = altTeamId;
	}
	
	@Override
	public void run() {
		
		super.run();
		
		try {
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", String.valueOf(userId));
			map.put("userType", userType);
			
			// Only one identifier is sent: a null or empty teamId switches the key to "tid" and
			// sends altTeamId instead.
			if (!TextUtils.isEmpty(teamId)) {
				map.put("teamId", teamId);
			} else {
				map.put("tid", altTeamId);
			}
			
			Log.debug("--ReqQuitTeam----------map:" + map);
			
			
			String result = NetworkUtils.executePost(this, map);
			
			Log.debug("--ReqQuitTeam----------result:" + result);
			 
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// A missing or null flag is read as 1, so only an explicit 0 succeeds.
				int flag = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag");
				if (flag == 0) {
					JSONArray array = jsonObject.optJSONArray("data");
					if (array != null) {
						
					}
					notifyListeners(243, this);
				} else {
					notifyListeners(244, this);
				}
			} else {
				// An empty reply and any exception report the same event 244 as a nonzero flag.
				notifyListeners(244, this);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(244, this);
		}
	}
	
	/**
	 * Creates a fresh list on each call and replaces any earlier one; a null or empty array leaves
	 * the field unchanged. Missing text fields become "" and a missing pupilId becomes 0 through
	 * the opt getters. If an element is not an object, the exception is caught and the list keeps
	 * the members added before it.
	 */
	private void parseMembers(JSONArray jsonArray) {
		try {
			if (jsonArray != null && jsonArray.length() > 0) {
				teamMembers = new ArrayList<UserInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					UserInfo userInfo = new UserInfo();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					userInfo.pupilId = jsonObject.optInt("pupilId");
					userInfo.pupilUsername = jsonObject.optString("pupilUsername");
					// The JSON key is spelled "pupilPhonenumber", with a lowercase n.
					userInfo.pupilPhoneNumber = jsonObject.optString("pupilPhonenumber");
					userInfo.pupilRealName = jsonObject.optString("pupilName");
					userInfo.pupilHeaderPic = jsonObject.optString("pupilHeaderPic");
					userInfo.gender = jsonObject.optString("gender");
					userInfo.region = jsonObject.optString("region");
					userInfo.school = jsonObject.optString("school");
					userInfo.grade = jsonObject.optString("grade");
					userInfo.alias = jsonObject.optString("alias");
					
					// imUserType and account keep their UserInfo defaults when a member has no
					// "im" object.
					JSONObject imObject = jsonObject.optJSONObject("im");
					if (imObject != null) {
						userInfo.imUserType = imObject.optString("userType");
						userInfo.account = imObject.optString("accid");
					}
					
					Log.debug("--ReqGetFriendRecommendList-----parseJsonData-----userInfo.pupilRealName:" 
								+ userInfo.pupilRealName + ",userInfo.account=" + userInfo.account);
					
					teamMembers.add(userInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
