/*
 * Posts the given question ids to a fixed endpoint, parses the JSON reply and builds one
 * CreateTopicInfo per object in its data array, then tells listeners how it went. run drives the
 * whole flow: a non-empty reply whose flag is 0 makes it call parseTopicInfo for each non-null
 * array element and then send 320. An empty reply, a flag that is missing or nonzero, or any
 * exception sends 321 instead. Callers read the parsed topics and any server message through the
 * getters after they are notified.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取试题列表信息
 */
public class ReqGetAnswerMsgList extends Request {
	/**
	 * Sent unchanged as the single questionIds form field; it is not split or checked here.
	 */
	private String questionIds;
	/**
	 * Created once in the constructor and only appended to by parseTopicInfo, so it is never
	 * replaced or cleared between runs.
	 */
	private List<CreateTopicInfo> topicInfos;
	/**
	 * Stays null until a failure reply carries a non-null msg.
	 */
	private String errorMessage;

	public ReqGetAnswerMsgList(String questionIds) {
		super("https://study.example/LoginServer/aq/findAll.json");
		this.questionIds = questionIds;
		
		this.topicInfos = new ArrayList<CreateTopicInfo>();
	}

	public List<CreateTopicInfo> getTopicInfos() {
		return topicInfos;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("questionIds", questionIds);

		try {
			Log.debug("------ReqGetAnswerMsgList----------map = " + map.toString());
			String result = NetworkUtils.executePost(this, map);
			Log.debug("------ReqGetAnswerMsgList----------result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				// A missing or JSON-null flag is read as 1, so such a reply takes the failure
				// branch.
				int flag = jsonObject.isNull("flag") ? 1 : jsonObject
						.optInt("flag");
				if (flag == 0) {
					JSONArray answerArray = jsonObject.optJSONArray("data");
					// A missing or empty data array is still a success: listeners get 320 and the
					// topic list stays as it was.
					if (answerArray != null && answerArray.length() > 0) {
						for (int i = 0; i < answerArray.length(); i++) {
							JSONObject jsonObj = answerArray.optJSONObject(i);
							if (jsonObj != null) {
								parseTopicInfo(jsonObj);
							}
						}
					} 
					notifyListeners(320, this);
				} else {
					// When msg is absent or null, the earlier errorMessage value is kept.
					errorMessage = jsonObject.isNull("msg") ? errorMessage
							: jsonObject.optString("msg");
					notifyListeners(321, this);
				}
			} else {
				notifyListeners(321, this);
			}
		} catch (Exception e) {
			notifyListeners(321, this);
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps one answer object to a CreateTopicInfo and appends it. Each field checks isNull first
	 * so that a missing or JSON-null key gets an explicit default rather than the opt default. For
	 * example, a missing parentId becomes -1, where optInt alone would give 0.
	 */
	private void parseTopicInfo(JSONObject jsonObj) {
		CreateTopicInfo topicInfo = new CreateTopicInfo();
		topicInfo.id = jsonObj.isNull("id") ? null : jsonObj.optInt("id");
		topicInfo.mTopUrlKey = jsonObj.isNull("topicUrl") ? null : jsonObj.optString("topicUrl");
		topicInfo.mAnswerUrlKey = jsonObj.isNull("answerUrl") ? null : jsonObj.optString("answerUrl");
		topicInfo.mTextAnswer = jsonObj.isNull("textAnswer") ? null : jsonObj.optString("textAnswer");
		topicInfo.mTopicType = jsonObj.isNull("topicType") ? null : jsonObj.optString("topicType");
		topicInfo.mKnowledgePoint = jsonObj.isNull("knowledgePoint") ? null : jsonObj.optString("knowledgePoint");
		topicInfo.mFaultAnilysis = jsonObj.isNull("faultAnilysis") ? null : jsonObj.optString("faultAnilysis");
		topicInfo.mImportance = jsonObj.isNull("importance") ? null : jsonObj.optString("importance");
		topicInfo.mErrorNum = jsonObj.isNull("errorNum") ? 0 : jsonObj.optInt("errorNum");
		// The key is read exactly as "surmmarize"; an object whose key is spelled any other way
		// leaves mSummarize null.
		topicInfo.mSummarize = jsonObj.isNull("surmmarize") ? null : jsonObj.optString("surmmarize");
		topicInfo.mSubjectType = jsonObj.isNull("subjectType") ? null : jsonObj.optString("subjectType");
		topicInfo.mVoiceMsgUrl = jsonObj.isNull("voiceMsgUrl") ? null : jsonObj.optString("voiceMsgUrl");
		topicInfo.mVoiceMsgTime = jsonObj.isNull("voiceMsgTime") ? null : jsonObj.optString("voiceMsgTime");
		topicInfo.topicTag = jsonObj.isNull("topicTag") ? null : jsonObj.optString("topicTag");
		topicInfo.similarTopicCount = jsonObj.isNull("similarTopicCount") ? 0 : jsonObj.optInt("similarTopicCount");
		topicInfo.mCreateTime = jsonObj.isNull("createTimeForAnswer") ? 0 : jsonObj.optLong("createTimeForAnswer");
		topicInfo.answeringTime = jsonObj.isNull("answeringTime") ? 0 : jsonObj.optLong("answeringTime");
		topicInfo.answeredTime = jsonObj.isNull("answeredTime") ? 0 : jsonObj.optLong("answeredTime");
		// Missing parent and question ids default to -1, which keeps them apart from the 0
		// defaults used for counts and times.
		topicInfo.oriQuestionId = jsonObj.isNull("parentId") ? -1 : jsonObj.optInt("parentId");
		topicInfo.questionId = jsonObj.isNull("questionId") ? -1 : jsonObj.optInt("questionId");
		topicInfo.complaint = jsonObj.isNull("complaint") ? null : jsonObj.optString("complaint");
		topicInfo.message = jsonObj.isNull("message") ? null : jsonObj.optString("message");
		topicInfo.messageFileId = jsonObj.isNull("messageFileId") ? 0 : jsonObj.optInt("messageFileId");
		topicInfo.estimatedTimes = jsonObj.isNull("estimatedTimes") ? null : jsonObj.optString("estimatedTimes");
		topicInfo.isAutoMatch = jsonObj.isNull("isAutoMatch") ? false : jsonObj.optBoolean("isAutoMatch");
		topicInfo.answerId = jsonObj.isNull("answerId") ? 0 : jsonObj.optInt("answerId");
		// The key is read in this exact case, "totalevaluationValue"; when it is absent the value
		// is -1.
		topicInfo.totalEvaluationValue = jsonObj.isNull("totalevaluationValue") ? -1 : jsonObj.optInt("totalevaluationValue");
		
		// optJSONObject returns null when the value is not an object, so both a missing course and
		// a non-object value take the else branch and leave microCourseInfo unset.
		JSONObject courseJsonObj = jsonObj.isNull("courseEntity") ? null : jsonObj.optJSONObject("courseEntity");
		if (courseJsonObj != null) {
			MicroCourseInfo info = new MicroCourseInfo();
			info.courseId = courseJsonObj.isNull("id") ? -1 : courseJsonObj.optInt("id");
			info.createTime = courseJsonObj.isNull("createTime") ? 0 : courseJsonObj.optLong("createTime");
			info.userId = courseJsonObj.isNull("userId") ? -1 : courseJsonObj.optInt("userId");
			// Course text fields default to "" rather than the null default used for topic fields.
			info.title = courseJsonObj.isNull("title") ? "" : courseJsonObj.optString("title");
			info.description = courseJsonObj.isNull("description") ? "" : courseJsonObj.optString("description");
			info.questionIds = courseJsonObj.isNull("questionIds") ? "" : courseJsonObj.optString("questionIds");
			info.coverId = courseJsonObj.isNull("coverId") ? "" : courseJsonObj.optString("coverId");
			info.subjectName = courseJsonObj.isNull("subjectName") ? "" : courseJsonObj.optString("subjectName");
			info.knowledgePoint = courseJsonObj.isNull("knowledgePoint") ? "" : courseJsonObj.optString("knowledgePoint");
			info.videoIds = courseJsonObj.isNull("newVideoIds") ? "" : courseJsonObj.optString("newVideoIds");
			// The price is read as a double and narrowed to float, and a missing price gives 0.
			info.price = courseJsonObj.isNull("price") ? 0 : (float)courseJsonObj.optDouble("price");
			info.courseCode = courseJsonObj.isNull("courseCode") ? "" : courseJsonObj.optString("courseCode");
			info.videoPaths = courseJsonObj.isNull("videoPaths") ? "" : courseJsonObj.optString("videoPaths");
			// The boolean flag is stored as an int: true gives 1, while false or missing gives 0.
			info.isDraft = courseJsonObj.isNull("isDraft") ? 0 : courseJsonObj.optBoolean("isDraft") ? 1 : 0;
			info.username = courseJsonObj.isNull("username") ? "" : courseJsonObj.optString("username");
			// The score is kept as a string and defaults to "0".
			info.totalScore = courseJsonObj.isNull("totalScore") ? "0" : courseJsonObj.optString("totalScore");
			info.numberOfVotes = courseJsonObj.isNull("numberOfVotes") ? 0 : courseJsonObj.optInt("numberOfVotes");
			topicInfo.microCourseInfo = info;
		} else {
			Log.debug("-------------jsonObj == null");
		}
		
		// The topic is appended whether or not a course was attached.
		topicInfos.add(topicInfo);
	}

}
