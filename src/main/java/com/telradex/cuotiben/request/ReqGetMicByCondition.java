/*
 * Searches micro courses for a pupil against a fixed endpoint, optionally narrowed by subject
 * names and a knowledge point, and turns the returned array into MicroCourseInfo objects in
 * courseList. run() posts the filters and on flag 0 calls parseCourses. It signals 338 on flag 0
 * even when the array is empty. Every other outcome signals 339, and errorMessage holds the
 * server's msg when one is given.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqGetMicByCondition extends Request {

	private int pupilId;
	private String subjectNames;
	private String knowledge;
	private String errorMessage = "获取信息失败";
	/**
	 * Filled only by parseCourses and never cleared, so repeated runs append to it.
	 */
	private List<MicroCourseInfo> courseList = new ArrayList<MicroCourseInfo>();
	
	public ReqGetMicByCondition(int pupilId, String subjectNames, String knowledge) {
		super("https://server.example/LoginServer/course/findAllByPupilAndKnowledge.json");
		this.pupilId = pupilId;
		this.subjectNames = subjectNames;
		this.knowledge = knowledge;
	}
	
	public List<MicroCourseInfo> getCourseList() {
		return courseList;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	
	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pupilId", String.valueOf(pupilId));
			// Empty filters are left out of the form, so passing null or "" for both searches by
			// pupil alone.
			if (!TextUtils.isEmpty(subjectNames)) {
				map.put("subjectNames", subjectNames);
			}
			if (!TextUtils.isEmpty(knowledge)) {
				map.put("knowledge", knowledge);
			}
			Log.debug("--001----ReqGetMicByCondition--" + map.toString());
			String result = NetworkUtils.executePost(this, map);
			Log.debug("--002-----ReqGetMicByCondition----result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// getInt throws on a non-numeric flag, which the outer catch turns into 339.
				int resultCode = jsonObject.isNull("flag") ? -1 : jsonObject.getInt("flag");
				if (resultCode == 0) {
					// getJSONArray throws if data is absent, giving 339. An empty array gives 338
					// with no courses.
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					if ( jsonArray != null && jsonArray.length() > 0 ) {
						parseCourses(jsonArray);
					}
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

	private void parseCourses(JSONArray array) {
		// One try covers the whole loop, so a failing element stops parsing there. Courses before
		// it stay in the list, and run still signals 338.
		try {
			int size = array.length();
			for ( int i = 0;i < size; i++ ) {
				MicroCourseInfo courseInfo = new MicroCourseInfo();
				JSONObject course = array.getJSONObject(i);
				courseInfo.courseId = course.isNull("id") ? -1 : course.optInt("id");
				courseInfo.createTime = course.isNull("createTime") ? 0 : course.optLong("createTime");
				courseInfo.userId = course.isNull("userId") ? -1 : course.optInt("userId");
				courseInfo.title = course.isNull("title") ? "" : course.optString("title");
				courseInfo.description = course.isNull("description") ? "" : course.optString("description");
				courseInfo.questionIds = course.isNull("questionIds") ? "" : course.optString("questionIds");
				courseInfo.coverId = course.isNull("coverId") ? "" : course.optString("coverId");
				courseInfo.subjectName = course.isNull("subjectName") ? "" : course.optString("subjectName");
				courseInfo.knowledgePoint = course.isNull("knowledgePoint") ? "" : course.optString("knowledgePoint");
				// Video ids are read from the new_videoIds key.
				courseInfo.videoIds = course.isNull("new_videoIds") ? "" : course.optString("new_videoIds");
				courseInfo.price = (float)(course.isNull("price") ? 0 : course.optDouble("price"));
				courseInfo.courseCode = course.isNull("courseCode") ? "" : course.optString("courseCode");
				courseInfo.videoPaths = course.isNull("videoPaths") ? "" : course.optString("videoPaths");
				// isDraft is stored as 1 for true and 0 for false or null. A numeric value such as
				// 1 reads as false, because optBoolean accepts only booleans and the strings true
				// and false.
				courseInfo.isDraft = course.isNull("isDraft") ? 0 : course.optBoolean("isDraft") ? 1 : 0;
				courseInfo.username = course.isNull("username") ? "" : course.optString("username");
				// Courses that come from the server are marked as already synchronized.
				courseInfo.isSynchronized = 1;
				courseInfo.totalScore = course.isNull("totalScore") ? "0" : course.optString("totalScore");
				courseInfo.numberOfVotes = course.isNull("numberOfVotes") ? 0 : course.optInt("numberOfVotes");
				// A null canBeShared defaults to shareable. Otherwise only the integer 1 means
				// shareable, so 0 or 2 give false.
				courseInfo.tempCanBeShared = course.isNull("canBeShared") ? true : (course.optInt("canBeShared") == 1);
				courseList.add(courseInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
