/*
 * Fetches the members of one team by its id and maps each entry of the reply's "data" array to a
 * TeamInfo. run posts teamId, then calls notifyListeners with 245 on success or 246 on failure.
 * After that, getTeamMembers returns the parsed list.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.TeamInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqGetTeamMembersList extends Request {

	/**
	 * Null until a reply with a non-empty data array is parsed, so a team reported with no members
	 * gives null rather than an empty list.
	 */
	private List<TeamInfo> teamMembers;
	private String teamId;

	public List<TeamInfo> getTeamMembers() {
		return teamMembers;
	}

	public ReqGetTeamMembersList(String teamId) {
		super("https://api.example/LoginServer/im/team/members.json");
		this.teamId = teamId;
	}

	@Override
	public void run() {
		super.run();

		try {

			HashMap<String, String> map = new HashMap<String, String>();
			// teamId is sent as given; a null value goes into the map unchanged.
			map.put("teamId", teamId);
			Log.b("--ReqGetTeamMembersList----------map:" + map);

			String result = NetworkUtils.executePost(this, map);

			Log.b("--ReqGetTeamMembersList----------result:" + result);

			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				int flag = 1;
				if (!jsonObject.isNull("flag")) {
					flag = jsonObject.optInt("flag");
				}
				if (flag == 0) {
					// A missing or non-array "data" gives null here and still ends in the success
					// code 245.
					JSONArray jsonArray = jsonObject.optJSONArray("data");

					if (jsonArray != null && jsonArray.length() > 0) {
						parseTeamMembers(jsonArray);
					}

					notifyListeners(
							245,
							this);
				} else {
					// 返回 flag 是非 0 表示数据错误
					notifyListeners(
							246,
							this);
				}
			} else {
				notifyListeners(
						246, this);
			}

		} catch (Exception e) {

			e.printStackTrace();
			notifyListeners(246,
					this);
		}
	}

	private void parseTeamMembers(JSONArray jsonArray) {

		// A new list is made for each parse, so members from an earlier run are dropped.
		teamMembers = new ArrayList<TeamInfo>();

		for (int i = 0; i < jsonArray.length(); i++) {
			TeamInfo teamInfo = new TeamInfo();

			JSONObject jsonObject = jsonArray.optJSONObject(i);
			// optInt, optLong and optString fill missing keys with 0 or "", so an absent value
			// looks the same as a real zero or empty one.
			teamInfo.teamId = jsonObject.optInt("id");
			teamInfo.createTime = jsonObject.optLong("createTime");
			teamInfo.tid = jsonObject.optInt("tid");
			// The entry's "teamId" value is stored in userId, while its "id" went into teamId
			// above.
			teamInfo.userId = jsonObject.optInt("teamId");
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
			Log.b("--ReqGetTeamList--parseJsonData--------teamInfo.tname="
					+ teamInfo.tname);

			teamMembers.add(teamInfo);
		}

	}
}
