/*
 * Fetches the teams of a user of a given type and maps each entry of the reply's "data" array to a
 * TeamInfo. When an entry has a "user" object, the team owner's names are attached. run posts
 * userId and userType, parses the reply, and calls notifyListeners with 235 on success or 236 on
 * failure. Callers then read getTeamInfos.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.TeacherInfo;
import com.telradex.cuotiben.common.TeamInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqGetTeamList extends Request {
	private String userType;
	/**
	 * Null until a reply with a non-empty data array is parsed, so a successful reply with no
	 * teams leaves it null, not empty.
	 */
	private List<TeamInfo> teamInfos;
	private int userId;

	public ReqGetTeamList(int userId,String userType) {
		super("https://api.example/LoginServer/im/team/findAll.json");
		this.userId = userId;
		this.userType = userType;
	}

	public List<TeamInfo> getTeamInfos(){
		return teamInfos;
	}
	
	@Override
	public void run() {
		super.run();

		try {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", String.valueOf(userId));
			map.put("userType",userType);
			Log.b("--ReqGetTeamList----------map:" + map);

			String result = NetworkUtils.executePost(this, map);
			
			Log.b("--ReqGetTeamList----------result:" + result);

			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				// A missing or null flag stays 1 and counts as failure.
				int flag = 1;
				if (!jsonObject.isNull("flag")) {
					flag = jsonObject.optInt("flag");
				}
				if (flag == 0) {
					// optJSONArray returns null instead of throwing when "data" is missing or is
					// not an array, so such a reply still reports success.
					JSONArray jsonArray = jsonObject.optJSONArray("data");

					if (jsonArray != null && jsonArray.length() > 0) {
						parseTeamInfos(jsonArray);
					}

					notifyListeners(235,
							this);
				} else {
					//返回 flag 是非 0 表示数据错误
					notifyListeners(236, this);
				}
			} else {
				notifyListeners(236,
						this);
			}

		} catch (Exception e) {

			e.printStackTrace();
			notifyListeners(236,
					this);
		}
	}


	private void parseTeamInfos(JSONArray jsonArray) {
		
		teamInfos = new ArrayList<TeamInfo>();
		
		for (int i = 0 ; i < jsonArray.length(); i++){
			
			// Entries that are not JSON objects are skipped rather than aborting the list.
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			if (jsonObject != null){
				TeamInfo teamInfo = new TeamInfo();
				
				// optString and optInt fill missing keys with "" and 0, so absent values cannot be
				// told apart from real empty or zero ones.
				teamInfo.subjectName = jsonObject.optString("subjectName");
				teamInfo.count = jsonObject.optString("count");
				// The entry's "id" goes into teamId, while "tid" is stored separately.
				teamInfo.teamId = jsonObject.optInt("id");
				teamInfo.createTime = jsonObject.optLong("createTime");
				teamInfo.tid = jsonObject.optInt("tid");
				teamInfo.userId = jsonObject.optInt("userId");
				teamInfo.tname = jsonObject.optString("tname");
				teamInfo.userType = jsonObject.optString("userType");
				teamInfo.announcement = jsonObject.optString("announcement");
				teamInfo.intro = jsonObject.optString("intro");
				teamInfo.magree = jsonObject.optString("magree");
				teamInfo.joinmode = jsonObject.optString("joinmode");
				teamInfo.custom = jsonObject.optString("custom");
				teamInfo.icon = jsonObject.optString("icon");
				teamInfo.beinvitemode = jsonObject.optString("beinvitemode");
				teamInfo.invitemode = jsonObject.optString("invitemode");
				teamInfo.uptinfomode = jsonObject.optString("uptinfomode");
				Log.b("--ReqGetTeamList--parseJsonData--------teamInfo.tname="+teamInfo.tname);
				// Only realname and username are taken from the owner; without a "user" object,
				// teacherInfo keeps TeamInfo's default.
				JSONObject teacherObject = jsonObject.optJSONObject("user");				
				if (teacherObject != null){
					TeacherInfo teacherInfo = new TeacherInfo();
					teacherInfo.realName = teacherObject.optString("realname");
					teacherInfo.userName = teacherObject.optString("username");
					teamInfo.teacherInfo = teacherInfo;
				}
				teamInfos.add(teamInfo);
			}
			
		}
	}
}
