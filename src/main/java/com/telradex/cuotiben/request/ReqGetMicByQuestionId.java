/*
 * Fetches the micro course linked to one question from a fixed endpoint and keeps a single
 * MicroCourseInfo in course. run() sends the question id under both topicId and questionId. On
 * flag 0 it calls parseCourse and signals 338; otherwise it signals 339, taking errorMessage from
 * the server's msg when present.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqGetMicByQuestionId extends Request {

	private int questionId;
	private String errorMessage = "获取信息失败";
	/**
	 * Null until parseCourse runs, and still null after a successful run whose data array was
	 * empty.
	 */
	private MicroCourseInfo course;
	
	public ReqGetMicByQuestionId(int questionId) {
		super("https://server.example/LoginServer/aq/course/findAllByQuestion.json");
		this.questionId = questionId;
	}
	
	public MicroCourseInfo getCourse() {
		return course;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	
	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("topicId", String.valueOf(questionId));
			map.put("questionId", String.valueOf(questionId));
			Log.debug("--001----ReqGetMicByQuestionId--" + map.toString());
			String result = NetworkUtils.executePost(this, map);
			Log.debug("--002-----ReqGetMicByQuestionId----result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// getInt throws on a non-numeric flag, which the catch reports as 339.
				int resultCode = jsonObject.isNull("flag") ? -1 : jsonObject.getInt("flag");
				if (resultCode == 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					if ( jsonArray != null && jsonArray.length() > 0 ) {
						parseCourse(jsonArray);
					}
					// 338 is raised even for an empty array, so a listener cannot assume getCourse
					// is non-null.
					notifyListeners(338, this);
				} else {
					errorMessage = jsonObject.isNull("msg") ? errorMessage : jsonObject.optString("msg");
					notifyListeners(339, this);
				}
			} else {
				notifyListeners(339, this);
			}
		} catch (Exception e) {
			notifyListeners(339, this);
			e.printStackTrace();
		}
	}

	private void parseCourse(JSONArray array) {
		try {
			int size = array.length();
			for ( int i = 0;i < size; i++ ) {
				// Each pass replaces course with a new object, so with three elements only the
				// third is kept.
				course = new MicroCourseInfo();
				JSONObject courseObj = array.getJSONObject(i);
				course.courseId = courseObj.isNull("id") ? -1 : courseObj.optInt("id");
				course.createTime = courseObj.isNull("createTime") ? 0 : courseObj.optLong("createTime");
				course.userId = courseObj.isNull("userId") ? -1 : courseObj.optInt("userId");
				course.title = courseObj.isNull("title") ? "" : courseObj.optString("title");
				course.description = courseObj.isNull("description") ? "" : courseObj.optString("description");
				course.questionIds = courseObj.isNull("questionIds") ? "" : courseObj.optString("questionIds");
				course.coverId = courseObj.isNull("coverId") ? "" : courseObj.optString("coverId");
				course.subjectName = courseObj.isNull("subjectName") ? "" : courseObj.optString("subjectName");
				course.knowledgePoint = courseObj.isNull("knowledgePoint") ? "" : courseObj.optString("knowledgePoint");
				// This endpoint's video ids are read from newVideoIds, while the condition search
				// reads new_videoIds.
				course.videoIds = courseObj.isNull("newVideoIds") ? "" : courseObj.optString("newVideoIds");
				course.price = (float)(courseObj.isNull("price") ? 0 : courseObj.optDouble("price"));
				course.courseCode = courseObj.isNull("courseCode") ? "" : courseObj.optString("courseCode");
				course.videoPaths = courseObj.isNull("videoPaths") ? "" : courseObj.optString("videoPaths");
				course.isDraft = courseObj.isNull("isDraft") ? 0 : courseObj.optBoolean("isDraft") ? 1 : 0;
				course.username = courseObj.isNull("username") ? "" : courseObj.optString("username");
				course.isSynchronized = 1;
				course.totalScore = courseObj.isNull("totalScore") ? "0" : courseObj.optString("totalScore");
				course.numberOfVotes = courseObj.isNull("numberOfVotes") ? 0 : courseObj.optInt("numberOfVotes");
				course.tempCanBeShared = courseObj.isNull("canBeShared") ? true : (courseObj.optInt("canBeShared") == 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
