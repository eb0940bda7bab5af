/*
 * Looks up courses similar to a question, identified by topic id, from answering teachers. run
 * posts the topic id. On flag 0, parseCourse converts each element of data and appends it to
 * courses, and listeners get 314. A non-zero flag copies the server's msg, if present, into
 * errorMessage and reports 315. An empty reply or any exception also reports 315 and keeps the
 * default message.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 根据题目id从答疑老师处获取相似微课的联网请求
 */
public class ReqGetMicFromAnswerTeacher extends Request{
	
	private String topicId;
	/**
	 * Created once in the constructor and only appended to, so it is never null. A run that fails
	 * partway leaves the courses parsed before the failure.
	 */
	private ArrayList<MicroCourseInfo> courses;
	private String errorMessage;
	
	public String getErrorMessage() {
		return errorMessage;
	}

	public ArrayList<MicroCourseInfo> getCourses() {
		return courses;
	}

	public ReqGetMicFromAnswerTeacher(String topicId) {
		super("https://api.example/LoginServer/aq/pupil/findSimiCourseByTopicIdFromAnsweringTeachers.json");
		this.topicId = topicId;
		courses = new ArrayList<MicroCourseInfo>();
		errorMessage = "获取相似微课失败";
	}

	@Override
	public void run() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("topicId", topicId);
		try {
			Log.debug("------ReqGetMicFromAnswerTeacher-------map = " + params.toString());
			String result = NetworkUtils.executePost(this, params);
			Log.debug("------ReqGetMicFromAnswerTeacher-------result = " + result);
			if(!TextUtils.isEmpty(result)) {
				JSONObject object = new JSONObject(result);
				int flag = object.isNull("flag")?1:object.optInt("flag");
				if(flag == 0) {
					// optJSONArray returns null for a missing data field, so a success without
					// data still reports 314 with an empty list.
					JSONArray array = object.optJSONArray("data");
					if(array != null && array.length() > 0) {
						for(int i = 0; i < array.length(); i++) {
							JSONObject info = array.getJSONObject(i);
							parseCourse(info);
						}
					}
					notifyListeners(314, this);
				} else {
					// Only the non-zero-flag branch updates errorMessage; the other failures keep
					// the default text.
					errorMessage = object.isNull("msg")?errorMessage:object.optString("msg");
					notifyListeners(315, this);
				}
			} else {
				notifyListeners(315, this);
			}
		} catch (Exception e) {
			notifyListeners(315, this);
			e.printStackTrace();
		}
	}
	
	private void parseCourse(JSONObject object) {
		MicroCourseInfo course = new MicroCourseInfo();
		course.courseId = object.isNull("id")?-1:object.optInt("id");
		course.createTime = object.isNull("createTime")?0:object.optLong("createTime");
		course.userId = object.isNull("userId")?-1:object.optInt("userId");
		course.title = object.isNull("title")?"":object.optString("title");
		course.description = object.isNull("description")?"":object.optString("description");
		course.questionIds = object.isNull("questionIds")?"":object.optString("questionIds");
		course.coverId = object.isNull("coverId")?"":object.optString("coverId");
		course.subjectName = object.isNull("subjectName")?"":object.optString("subjectName");
		course.knowledgePoint = object.isNull("knowledgePoint")?"":object.optString("knowledgePoint");
		course.videoIds = object.isNull("newVideoIds")?"":object.optString("newVideoIds");
		// The price is read as a double and narrowed to float; a null price gives 0.
		course.price = Double.valueOf((object.isNull("price")?0:object.optDouble("price")))
				.floatValue();
		course.courseCode = object.isNull("courseCode")?"":object.optString("courseCode");
		course.videoPaths = object.isNull("videoPaths")?"":object.optString("videoPaths");
		// isDraft maps true to 1, and false or null to 0.
		course.isDraft = object.isNull("isDraft")?0:(object.optBoolean("isDraft")?1:0);
		course.totalScore = object.isNull("totalScore")?"0":object.optString("totalScore");
		course.numberOfVotes = object.isNull("numberOfVotes")?0:object.optInt("numberOfVotes");
		// A null canBeShared counts as shareable; otherwise only the integer 1 does, so 0 or 2
		// give false.
		course.tempCanBeShared = object.isNull("canBeShared")
				|| object.optInt("canBeShared") == 1;
		courses.add(course);
	}

}
