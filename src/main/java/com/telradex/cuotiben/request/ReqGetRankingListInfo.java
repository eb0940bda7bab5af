/*
 * Fetches a ranking for a user and turns the JSON reply into a list of RankingInfo entries, the
 * user's own entry and the rank. The constructor fixes both the endpoint and requestType: the
 * uid-only and (uid, boolean) forms use the whole-country address with type 1, and the (uid,
 * classId) form uses the class address with type 2. run() sends a GET with parameters chosen by
 * that type and parses the reply on flag 0. It then notifies listeners with 307 on success or 308
 * on failure, after which the getters hold the results.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;
import android.util.Log;

import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.RankingInfo;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqGetRankingListInfo extends Request {

	private int uid;
	private int classId;
	private boolean wholeCountry;
	
	/**
	 * Only ever appended to, so running the same object twice keeps the first run's entries.
	 */
	private List<RankingInfo> rankingList;
	private RankingInfo userRankingInfo;
	private int rank;
	private String errorMessage = "获取排行失败";
	private int requestType;
	
	public ReqGetRankingListInfo(int uid) {
		super(ProtocolAddressManager.instance().getWholeCountryRankingAddress());
		this.uid = uid;
		requestType = 1;
		userRankingInfo = new RankingInfo();
		rankingList = new ArrayList<RankingInfo>();
	}
	
	public ReqGetRankingListInfo(int uid, boolean wholeCountry) {
		super(ProtocolAddressManager.instance().getWholeCountryRankingAddress());
		this.uid = uid;
		requestType = 1;
		userRankingInfo = new RankingInfo();
		rankingList = new ArrayList<RankingInfo>();
		this.wholeCountry = wholeCountry;
	}
	
	public ReqGetRankingListInfo(int uid, int classId) {
		super(ProtocolAddressManager.instance().getClassRankingAddress());
		this.uid = uid;
		requestType = 2;
		this.classId = classId;
		userRankingInfo = new RankingInfo();
		rankingList = new ArrayList<RankingInfo>();
	}
	
	public String getRankText() {
		return String.valueOf(rank);
	}
	
	public List<RankingInfo> getRankingList() {
		return rankingList;
	}
	
	public RankingInfo getUserRankingInfo() {
		return userRankingInfo;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	@Override
	public void run() {
		super.run();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(uid));
		// Type 1 sends only uid; type 2 also sends classId, e.g. uid 5 and classId 12 send uid=5
		// and classId=12.
		switch(requestType) {
		case 1: 
			break;
		case 2: 
			map.put("classId", String.valueOf(classId));
			break;
		}
		
		Log.d("info", "-----ReqGetRankingListInfo--map = " + map.toString());
		try {
			String result = NetworkUtils.executeGet(this, map);
			Log.d("info", "-----ReqGetRankingListInfo--result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject rootObj = new JSONObject(result);
				if (rootObj != null) {
					// A missing or null flag counts as 1, the failure branch; a flag other than 0
					// or 1 matches neither branch, and no listener is notified.
					int flag = rootObj.isNull("flag") ? 1 : rootObj.optInt("flag");
					if (flag == 0) {
						if (!wholeCountry) {
							// getJSONArray throws when "list" is absent, and the catch then sends
							// 308 even though flag was 0.
							JSONArray objs = rootObj.getJSONArray("list");
							if (objs != null && objs.length() > 0) {
								parseRankingList(objs);
							}
						}
						// A missing "user" object also throws into 308, by which point rankingList
						// may already have been filled.
						JSONObject userObj = rootObj.getJSONObject("user");
						if (userObj != null) {
							parseUserInfo(userObj);
						}
						notifyListeners(307, this);
					} else if (flag == 1) {
						errorMessage = rootObj.isNull("msg") ? errorMessage : rootObj.optString("msg");
						notifyListeners(308, this);
					}
				}
			} else {
				notifyListeners(308, this);
			}
		} catch (Exception e) {
			notifyListeners(308, this);
			e.printStackTrace();
		}
	}
	
	/**
	 * Exceptions are swallowed, so if anything throws, rank keeps its old value and run() still
	 * reports 307.
	 */
	private void parseUserInfo(JSONObject userObj) {
		try {
			userRankingInfo.stuId = userObj.isNull("uid") ? 0 : userObj.optInt("uid");
			userRankingInfo.sumTime = userObj.isNull("sumtime") ? 0 : userObj.optLong("sumtime");
			userRankingInfo.stuHeaderUrl = userObj.isNull("pupilHeaderPic") ? "" : userObj.optString("pupilHeaderPic");
			userRankingInfo.stuName = userObj.isNull("pupilName") ? "" : userObj.optString("pupilName");
			userRankingInfo.rank = userObj.isNull("rank") ? 0 : userObj.optInt("rank");
			rank = userRankingInfo.rank;
		} catch(Exception e){
		}
	}
	
	/**
	 * rank is not read for list entries; an element that is not an object is logged and skipped
	 * while the loop continues.
	 */
	private void parseRankingList(JSONArray jsArray) {
		int length = jsArray.length();
		for(int i = 0; i < length; i++) {
			RankingInfo rankingInfo = new RankingInfo();
			try {
				JSONObject obj = jsArray.getJSONObject(i);
				rankingInfo.stuId = obj.isNull("uid") ? 0 : obj.optInt("uid");
				rankingInfo.sumTime = obj.isNull("sumtime") ? 0 : obj.optLong("sumtime");
				rankingInfo.stuHeaderUrl = obj.isNull("pupilHeaderPic") ? "" : obj.optString("pupilHeaderPic");
				rankingInfo.stuName = obj.isNull("pupilName") ? "" : obj.optString("pupilName");
				rankingList.add(rankingInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
