/*
 * Posts a student's evaluation of an answered question, made of three scores plus the teacher,
 * question, pupil and topic ids. It reports event 324 when the response "flag" is 0 and event 325
 * in every other case. After event 325, getErrorMessage returns the server's "msg" or the default
 * text.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 求讲评价请求
 */
public class ReqAddQuestionComplaint extends Request {

	private int teacherId;
	private int questionId;
	private int pupilId;
	private String topicId;
	private int evaluationValue;
	private int intonationValue;
	private int solvingIdeaValue;

	private String errorMessage;

	public ReqAddQuestionComplaint(int teacherId, int questionId, int pupilId,
			String topicId, int evaluationValue, int intonationValue,
			int solvingIdeaValue) {
		super("https://server.example/LoginServer/aq/teacher/addQuestionEvaluation.json");
		this.teacherId = teacherId;
		this.questionId = questionId;
		this.pupilId = pupilId;
		this.topicId = topicId;
		this.evaluationValue = evaluationValue;
		this.intonationValue = intonationValue;
		this.solvingIdeaValue = solvingIdeaValue;
		errorMessage = "评价失败";
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void run() {
		try {
			// All seven values are sent as strings. topicId goes in unconverted, as given to the
			// constructor.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("teacherId", String.valueOf(teacherId));
			map.put("questionId", String.valueOf(questionId));
			map.put("pupilId", String.valueOf(pupilId));
			map.put("topicId", topicId);
			map.put("evaluationValue", String.valueOf(evaluationValue));
			map.put("intonationValue", String.valueOf(intonationValue));
			map.put("solvingIdeaValue", String.valueOf(solvingIdeaValue));
			Log.debug("--------ReqAddQuestionComplaint params= " + map.toString());
			String result = NetworkUtils.executePost(this, map);
			Log.debug("-----ReqAddQuestionComplaint result= " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);
				// A missing or null flag counts as 1, so a response without a flag is reported as
				// a failure.
				int flag = json.isNull("flag") ? 1
						: json.optInt("flag");
				switch (flag) {
				case 0:
					notifyListeners(
							324, this);
					break;

				default:
					// The server's "msg" replaces the default text only when it is present and not
					// null.
					errorMessage = json.isNull("msg") ? errorMessage : json
							.optString("msg");
					notifyListeners(325,
							this);
					break;
				}
			} else {
				notifyListeners(325,
						this);
			}
		} catch (Exception e) {
			// The exception is caught around the whole body, so errors while building the map are
			// also reported as 325.
			notifyListeners(325, this);
			e.printStackTrace();
		}
	}

}
