/*
 * Fetches a pupil's learning analysis and spreads it over a LearnAnalyseInfo record and three
 * per-subject int arrays. run() posts the pupil id, the home-page school id and isNew=1. On flag 0
 * it calls fillLearnAnalyseInfo, which sets the headline figures and passes each entry of the zhnl
 * array to saveSubjectStats to place it in its subject slot. Listeners get 313 on success and 320
 * on failure. When the server reports failure, its msg replaces the default errorMessage.
 */
package com.telradex.cuotiben.request;

import android.util.Log;

import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.LearnAnalyseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqGetLearnAnalyseInfo extends Request {
	private int pupilId;
	private LearnAnalyseInfo learnAnalyseInfo;
	/**
	 * Nine-slot array created only in fillLearnAnalyseInfo once zhnl is found, so this getter and
	 * getSubjectRankings can return null.
	 */
	private int[] subjectCounts;
	/**
	 * Three slots for chinese, math and english only, matching the first three subjectCounts
	 * slots. It is created in the constructor, so it is never null.
	 */
	private int[] mainSubjectScores;
	private int[] subjectRankings;
	private String errorMessage = "获取信息失败";

	public ReqGetLearnAnalyseInfo(int pupilId) {
		super(ProtocolAddressManager.instance()
				.getLearnAnalyseAddress());
		this.pupilId = pupilId;
		learnAnalyseInfo = new LearnAnalyseInfo();
		mainSubjectScores = new int[3];
	}
	
	public int[] getSubjectRankings() {
		return subjectRankings;
	}
	
	public LearnAnalyseInfo getLearnAnalyseInfo() {
		return learnAnalyseInfo;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int[] getSubjectCounts() {
		return subjectCounts;
	}
	
	public int[] getMainSubjectScores() {
		return mainSubjectScores;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pupilId", String.valueOf(pupilId));
			map.put("schoolId", String.valueOf(BasePreference.getInstance().getHomePageSchoolId()));
			map.put("isNew", "1");
			Log.d("info", "-----ReqGetLearnAnalyseInfo----map = "
					+ map.toString());
			String result = NetworkUtils.executePost(this, map);
			Log.d("info", "-----ReqGetLearnAnalyseInfo----result = "
					+ result);
			// Only a null result is handled here. An empty string makes the JSONObject constructor
			// throw, which the catch reports as 320.
			if (result != null) {
				JSONObject jsonObject = new JSONObject(result);
				int resultCode = jsonObject.isNull("flag") ? -1 : jsonObject.optInt("flag");
				if (resultCode == 0) {
					// getJSONObject throws when data is absent, so that case lands in the catch as
					// 320 instead of reaching 313.
					JSONObject jsonData = jsonObject.getJSONObject("data");
					if (jsonData != null) {
						fillLearnAnalyseInfo(jsonData);
					}
					notifyListeners(313, this);
				} else {
					// A null or missing msg keeps the default error text.
					errorMessage = jsonObject.isNull("msg") ? errorMessage : jsonObject.optString("msg");
					notifyListeners(320, this);
				}
			} else {
				notifyListeners(320, this);
			}
		} catch (Exception e) {
			notifyListeners(320, this);
			e.printStackTrace();
		}
	}

	private void fillLearnAnalyseInfo(JSONObject jsonObject) {
		// Each null or absent field reads as 0, so a ranking of 0 does not tell missing data apart
		// from a reported 0.
		learnAnalyseInfo.comprehensiveScore = jsonObject.isNull("count_zhdf") ? 0 : jsonObject.optInt("count_zhdf");
		learnAnalyseInfo.comprehensiveScoreRanking = jsonObject.isNull("rank_zhdf") ? 0 : jsonObject.optInt("rank_zhdf");
		learnAnalyseInfo.allTopicCount = jsonObject.isNull("count_topic") ? 0 : jsonObject.optInt("count_topic");
		learnAnalyseInfo.topicCountRanking = jsonObject.isNull("rank_topic") ? 0 : jsonObject.optInt("rank_topic");
		// learn_time is read as a long; the other figures are ints.
		learnAnalyseInfo.learnTime = jsonObject.isNull("learn_time") ? 0 : jsonObject.optLong("learn_time");
		learnAnalyseInfo.learnTimeRanking = jsonObject.isNull("rank_learn_time") ? 0 : jsonObject.optInt("rank_learn_time");
		learnAnalyseInfo.learnEfficiency = jsonObject.isNull("study_efficiency_value") ? 0 : jsonObject.optInt("study_efficiency_value");
		learnAnalyseInfo.learnEfficiencyRanking = jsonObject.isNull("rank_study_efficiency_value") ? 0 : jsonObject.optInt("rank_study_efficiency_value");
		// Both subject arrays hold the nine subject slots. A failure in here is only
		// printed. The top-level figures are already set, and listeners still get 313.
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("zhnl");
			// The arrays are created after getJSONArray, so a missing zhnl leaves both null. Once
			// created, slots for subjects absent from the response stay 0.
			subjectCounts = new int[9];
			subjectRankings = new int[9];
			int subjectCount = jsonArray.length();
			JSONObject subjectObject = null;
			for ( int i = 0; i < subjectCount; i++ ) {
				subjectObject = jsonArray.getJSONObject(i);
				// A null subjectType becomes an empty name, which saveSubjectStats matches to no
				// slot.
				String subjectName = subjectObject.isNull("subjectType") ? "" : subjectObject.getString("subjectType");
				int count = subjectObject.isNull("count") ? 0 : subjectObject.optInt("count");
				int rank = subjectObject.isNull("rank_subjectName") ? 0 : subjectObject.optInt("rank_subjectName");
				saveSubjectStats(subjectName, count,rank);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each known subject has a fixed slot, from chinese 0 through geography 8. Unknown subject
	 * names are ignored.
	 */
	private void saveSubjectStats(String subjectName,int count, int rank){
		// Names must match exactly, in lower case, so "Math" fills no slot. If a subject appears
		// twice, the later entry overwrites the earlier one.
		if ("chinese".equals(subjectName)) {
			subjectCounts[0] = count;
			mainSubjectScores[0] = count;
			subjectRankings[0] = rank;
		} else if ("math".equals(subjectName)) {
			subjectCounts[1] = count;
			mainSubjectScores[1] = count;
			subjectRankings[1] = rank;
		} else if ("english".equals(subjectName)) {
			subjectCounts[2] = count;
			mainSubjectScores[2] = count;
			subjectRankings[2] = rank;
		} else if ("physics".equals(subjectName)) {
			subjectCounts[3] = count;
			subjectRankings[3] = rank;
		} else if ("chemistry".equals(subjectName)) {
			subjectCounts[4] = count;
			subjectRankings[4] = rank;
		} else if ("biology".equals(subjectName)) {
			subjectCounts[5] = count;
			subjectRankings[5] = rank;
		} else if ("politics".equals(subjectName)) {
			subjectCounts[6] = count;
			subjectRankings[6] = rank;
		} else if ("history".equals(subjectName)) {
			subjectCounts[7] = count;
			subjectRankings[7] = rank;
		} else if ("geography".equals(subjectName)) {
			subjectCounts[8] = count;
			subjectRankings[8] = rank;
		}
	}
}
