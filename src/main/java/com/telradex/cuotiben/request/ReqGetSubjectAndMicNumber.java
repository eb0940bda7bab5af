/*
 * Asks the server for a pupil's counts, either per subject or per knowledge point, and collects
 * the reply as SubjectAndMicNumber items. The constructor chosen fixes both the endpoint and
 * queryMode. run then uses queryMode to decide which parameters are posted and which fields
 * parseSubjectAndMicNumbers reads. The post runs synchronously and fills subjectAndMicNumbers,
 * then notifyListeners is called with 336 on success or 337 on failure. After that call, callers
 * read getSubjectAndMicNumbers and getErrorMessage from the passed request.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.SubjectAndMicNumber;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqGetSubjectAndMicNumber extends Request {
	/**
	 * 根据学科
	 */
	private static final int QUERY_MODE_SUBJECT = 0x1;

	/**
	 * 根据知识点
	 */
	private static final int QUERY_MODE_KNOWLEDGE = 0x2;

	/**
	 * This default text is kept unless a reply with a nonzero flag carries a "msg"; an empty reply
	 * or an exception leaves it unchanged.
	 */
	private String errorMessage = "获取信息失败";
	/**
	 * The list starts empty and is only appended to, so a reply with an empty or missing data
	 * array still reports success with an empty list.
	 */
	private List<SubjectAndMicNumber> subjectAndMicNumbers = new ArrayList<SubjectAndMicNumber>();
	private int pupilId;

	/**
	 * 指定学科的查询
	 */
	private String subjectNames;

	private int queryMode;

	/**
	 * 按学科查询
	 * 
	 * @param pupilId
	 */
	public ReqGetSubjectAndMicNumber(int pupilId) {
		super("https://api.example/LoginServer/course/countByPupilGroupBySubject.json");
		this.pupilId = pupilId;
		queryMode = QUERY_MODE_SUBJECT;
	}

	/**
	 * 按知识点查询
	 * 
	 * @param pupilId
	 * @param subjectNames
	 */
	public ReqGetSubjectAndMicNumber(int pupilId, String subjectNames) {
		super("https://api.example/LoginServer/course/countByPupilGroupByKnowledge.json");
		this.pupilId = pupilId;
		this.subjectNames = subjectNames;
		queryMode = QUERY_MODE_KNOWLEDGE;
	}
	
	public List<SubjectAndMicNumber> getSubjectAndMicNumbers() {
		return subjectAndMicNumbers;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();

			switch (queryMode) {
			case QUERY_MODE_SUBJECT:
				map.put("pupilId", String.valueOf(pupilId));
				break;

			case QUERY_MODE_KNOWLEDGE:
				map.put("pupilId", String.valueOf(pupilId));
				// subjectNames is optional: when it is null or empty the parameter is left out
				// rather than sent blank.
				if (!TextUtils.isEmpty(subjectNames))
					map.put("subjectNames", subjectNames);
				break;
			}

			Log.b("--001----ReqGetSubjectAndMicNumber--" + map.toString());

			String result = NetworkUtils.executePost(this, map);
			Log.b("--002-----ReqGetSubjectAndMicNumber----result = " + result);

			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// A missing or null "flag" counts as failure, since only 0 means success.
				int flag = 1;
				if (!jsonObject.isNull("flag")) {
					flag = jsonObject.getInt("flag");
				}
				if (flag == 0) {
					// getJSONArray throws if "data" is absent, which lands in the catch below and
					// reports 337.
					JSONArray datas = jsonObject.getJSONArray("data");

					if (datas != null && datas.length() > 0) {
						parseSubjectAndMicNumbers(datas);
					}
					notifyListeners(336,
							this);
				} else {
					if (!jsonObject.isNull("msg"))
						errorMessage = jsonObject.optString("msg");
					notifyListeners(337,
							this);
				}
			} else {
				notifyListeners(337,
						this);
			}
		} catch (Exception e) {
			notifyListeners(337, this);
			e.printStackTrace();
		}
	}

	private void parseSubjectAndMicNumbers(JSONArray jsonArray) {

		JSONObject dataObj = null;
		int data_length = jsonArray.length();
		for (int i = 0; i < data_length; i++) {
			SubjectAndMicNumber subjectAndMicNumber = new SubjectAndMicNumber();
			try {
				dataObj = jsonArray.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			subjectAndMicNumber.micNumber = dataObj.isNull("num") ? 0 : dataObj.optInt("num");
			// This ends the whole loop, not just this item: given counts 3, 0, 5, only the first
			// entry is kept.
			if (subjectAndMicNumber.micNumber == 0){
				break;
			}
			switch (queryMode) {
			case QUERY_MODE_SUBJECT:
				// Null fields become empty strings, so later readers need not check for null.
				subjectAndMicNumber.subjectName = dataObj.isNull("subjectName") ? "" : dataObj.optString("subjectName");
				subjectAndMicNumber.subjectType = dataObj.isNull("subjectType") ? "" : dataObj.optString("subjectType");

				break;
			case QUERY_MODE_KNOWLEDGE:
				subjectAndMicNumber.knowledgePoint = dataObj.isNull("knowledge") ? "" : dataObj.optString("knowledge");
				break;
			}
			subjectAndMicNumbers.add(subjectAndMicNumber);
		}
	}
}
