/*
 * Sends one of three related question requests, chosen by the constructor: pre-add by topic, add
 * with a note, or a repeat follow-up on an existing question. Each constructor fixes the URL, the
 * request type and the default error text. run builds the form from that type, posts it, and maps
 * the response "flag" to event 308 or 309. After event 308, listeners read getResultCode,
 * getNewQuestionId and hasSimilarTopics.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 求讲/追问请求
 */
public class ReqAddQuestion extends Request {
	private int questionId;
	private String topicId;
	private String message2; //追问和求讲的备注信息
	private int messageFileId;

	private int resultCode;
	private String errorMessage;
	private int newQuestionId;
	
	private boolean similarTopicsFound;

	/**
	 * Set once by the constructor. run uses it to pick between topicId and questionId and to
	 * decide which "data" fields to parse.
	 */
	private int requestType;
	private static final int TYPE_PRE_ADD = 1;
	private static final int TYPE_ADD_BEFORE = 2;
	private static final int TYPE_REPEAT = 3;

	public ReqAddQuestion(String topicId) {
		super("https://server.example/LoginServer/aq/pupil/preAddQuestion.json");
		this.topicId = topicId;
		errorMessage = "求讲失败";
		requestType = TYPE_PRE_ADD;
	}

	public ReqAddQuestion(String topicId, String message2, int messageFileId) {
		super("https://server.example/LoginServer/aq/pupil/addQuestionbefore.json");
		this.topicId = topicId;
		this.message2 = message2;
		this.messageFileId = messageFileId;
		requestType = TYPE_ADD_BEFORE;
		errorMessage = "求讲失败";
	}

	public ReqAddQuestion(int questionId, String message2, int messageFileId) {
		super("https://server.example/LoginServer/aq/pupil/repeatQuestion.json");
		this.questionId = questionId;
		this.message2 = message2;
		this.messageFileId = messageFileId;
		requestType = TYPE_REPEAT;
		errorMessage = "追问失败";
	}

	public int getResultCode() {
		return resultCode;
	}

	public boolean hasSimilarTopics(){
		return similarTopicsFound;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}

	public int getNewQuestionId() {
		return newQuestionId;
	}

	@Override
	public void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		switch (requestType) {
		case TYPE_PRE_ADD:
		case TYPE_ADD_BEFORE:
			map.put("topicId", this.topicId);
			break;

		case TYPE_REPEAT:
			map.put("questionId", String.valueOf(this.questionId));
			break;

		default:
			break;
		}
		// An empty or null note is left out of the form entirely, not sent as an empty value.
		if (!TextUtils.isEmpty(message2)) {
			map.put("message", message2);
		}
		// A file id of 0 or below means there is no attachment, so the field is left out.
		if (messageFileId > 0)
			map.put("messageFileId", String.valueOf(messageFileId));
		try {
			Log.debug("------ReqAddQuestion----requestType = " + requestType
					+ "---map = " + map.toString());
			String result = NetworkUtils.executePost(this, map);
			Log.debug("------ReqAddQuestion----------result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);
				int flag = json.isNull("flag") ? 1
						: json.optInt("flag");
				// Case 0 has no break. After parsing "data" it falls into the -1 to -6 branch, so
				// success sets resultCode to 0 and fires event 308, the same event those error
				// codes fire. Listeners must check getResultCode to tell the cases apart.
				switch (flag) {
				case 0:
					if (requestType == TYPE_REPEAT) {
						JSONObject data = json.optJSONObject("data");
						if (data != null) {
							// An "id" that is present but null gives -1. If there is no "data"
							// object at all, newQuestionId stays 0.
							newQuestionId = data.isNull("id") ? -1 : data
									.optInt("id");
						}
					} else if (requestType == TYPE_ADD_BEFORE) {
						JSONObject data = json.optJSONObject("data");
						// Here "data" is read without a null check. If it is missing, the
						// exception is caught below and event 309 is sent instead.
						newQuestionId = data.isNull("questionId") ? -1 : data
								.optInt("questionId");						
						
						JSONArray array = data.optJSONArray("similarTopics");
						// True only when "similarTopics" is a non-empty array.
						similarTopicsFound = array != null && array.length() > 0;
					}
				case -1:
				case -2:
				case -3:
				case -4:
				case -5:
				case -6:
					this.resultCode = flag;
					notifyListeners(308, this);
					break;

				// For -7 and -8, both the flag and the server message are kept. Any other non-zero
				// flag updates only errorMessage, and resultCode keeps its earlier value, which is
				// 0 on a first run.
				case -7:
				case -8:
					this.resultCode = flag;
					errorMessage = json.isNull("msg") ? errorMessage : json
							.optString("msg");
					notifyListeners(309, this);
					break;

				default:
					errorMessage = json.isNull("msg") ? errorMessage : json
							.optString("msg");
					notifyListeners(309, this);
					break;
				}
			} else {
				notifyListeners(309, this);
			}
		} catch (Exception e) {
			notifyListeners(309, this);
			e.printStackTrace();
		}
	}

}
