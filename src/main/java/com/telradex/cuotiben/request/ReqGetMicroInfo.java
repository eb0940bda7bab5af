/*
 * Loads micro courses in one of four modes, chosen by type at construction. Mode 1 pages the
 * pupil's courses, mode 3 pages them for one class, mode 5 searches by keyword, and mode 2 fetches
 * one course's detail. The setters for page number, class id, today flag and keyword must be
 * called before run, because run reads those fields when it builds the POST parameters. The list
 * modes fill courses and report 205 or 206, while detail mode fills course and reports 207 or 208.
 * Any other type value makes run do nothing and notify no one.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 获取微课(列表、详细信息)
 */
public class ReqGetMicroInfo extends Request{
	private MicroCourseInfo course;
	/**
	 * run handles only the values 1, 2, 3 and 5.
	 */
	private int type = 1; // 1:列表 2:详细信息 3：根据班级id获取微课列表 5：按关键词搜索微课
	private int courseId = 0;
	private int pageNum = 1;
	/**
	 * Fixed at 5 items per page with no setter, so between pages only pageNum changes.
	 */
	private int pageSize = 5;
	private String keyword;
	/**
	 * Sent as stu_id in the list modes and as pupilId in detail mode.
	 */
	private int pupilId;
	/**
	 * Read only by mode 1, where it sets isToday and decides whether is_draft is sent.
	 */
	private boolean today;
	/**
	 * Sent only by mode 3, as class_id, and stays 0 if setClassId is never called.
	 */
	private int classId;

	public boolean isToday() {
		return today;
	}

	public void setToday(boolean today) {
		this.today = today;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	/**
	 * @return the courses
	 */
	public List<MicroCourseInfo> getCourses() {
		return courses;
	}

	/**
	 * Null until a list reply with data is parsed. Modes 1 and 3 append to an existing list, while
	 * mode 5 replaces it.
	 */
	private List<MicroCourseInfo> courses;
	
	

	/**
	 * @return the course
	 */
	public MicroCourseInfo getCourse() {
		return course;
	}


	/**
	 * @param courseId 微课id
	 */
	public ReqGetMicroInfo(int pupilId, int type, int courseId) {
		// The endpoint comes from ProtocolAddressManager, keyed by the class's toString text. All
		// four modes therefore post to the same address and differ only by dataType and
		// parameters.
		super(ProtocolAddressManager.instance().getCuoTiBaoProtocolAddress(ReqGetMicroInfo.class.toString()));
		this.pupilId = pupilId;
		this.type = type;
		this.courseId = courseId;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public void run() {
		if(type == 1) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("dataType", "course_find_by_stu");
				map.put("stu_id", String.valueOf(pupilId));
				map.put("_pageNum", String.valueOf(pageNum));
				map.put("_pageSize", String.valueOf(pageSize));
				// For today's list, is_draft is omitted; otherwise is_draft 0 is sent. isToday is
				// sent as 1 or 0 in both cases.
				if(!today) {
					map.put("is_draft", "0");
				}
				map.put("isToday", today?"1":"0");
				Log.debug("dev--ReqGetMicroInfo----------map:" + map);
				String result = NetworkUtils.executePost(this, map);
				Log.debug("dev--ReqGetMicroInfo----------result:" + result);
				if(!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					int flag = jsonObject.isNull("flag")?1:jsonObject.optInt("flag");
					if(flag == 0) {
						// parseCourseList catches its own errors, so a malformed element still
						// ends in 205, keeping the items parsed before it.
						parseCourseList(jsonObject);
						notifyListeners(205, this);
					} else {
						notifyListeners(206, this);
					}
				} else {
					notifyListeners(206, this);
				}
			} catch (Exception e) {
				e.printStackTrace();
				notifyListeners(206, this);
			}
		} else if(type == 2) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("dataType", "course_find_one");
				map.put("course_id", String.valueOf(courseId));
				map.put("pupilId", String.valueOf(pupilId));
				Log.debug("dev---ReqGetMicroInfo----type2------map:" + map);
				String result = NetworkUtils.executePost(this, map);
				Log.debug("dev---ReqGetMicroInfo----type2------result:" + result);
				if(!TextUtils.isEmpty(result)) {
					JSONObject object = new JSONObject(result);
					int flag = object.isNull("flag")?1:object.optInt("flag");
					if(flag == 0) {
						// parseCourseDetail swallows every exception, so 207 is reported even if
						// parsing stopped partway or course is still null.
						parseCourseDetail(object);
						notifyListeners(207, this);
					} else {
						notifyListeners(208, this);
					}
				} else {
					notifyListeners(208, this);
				}
			} catch (Exception e) {
				e.printStackTrace();
				notifyListeners(208, this);
			}
		} else if (type == 3) {			
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("dataType", "course_find_by_stu");
				map.put("stu_id", String.valueOf(pupilId));
				map.put("class_id", String.valueOf(classId));
				map.put("is_draft", "0");
				map.put("_pageNum", String.valueOf(pageNum));
				map.put("_pageSize", String.valueOf(pageSize));
				Log.debug("info----333------map = " + map);
				String result = NetworkUtils.executePost(this, map);
				Log.debug("info----333------result = " + result);
				if(!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					int flag = jsonObject.isNull("flag")?1:jsonObject.optInt("flag");
					if(flag == 0) {
						parseCourseList(jsonObject);
						notifyListeners(205, this);
					} else {
						notifyListeners(206, this);
					}
				} else {
					notifyListeners(206, this);
				}
			} catch (Exception e) {
				e.printStackTrace();
				notifyListeners(206, this);
			}
		} else if(type == 5) {
			// Search sends no page parameters, and keyword is passed as it stands, including null
			// if setKeyword was never called.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("dataType", "course_find_by_stu");
			map.put("stu_id", String.valueOf(pupilId));
			map.put("keyword", keyword);
			try {
				Log.debug("info--ReqGetMicroInfo----5----map = " + map);
				String result = NetworkUtils.executePost(this, map);
				Log.debug("info--ReqGetMicroInfo----5----result = " + result);
				if(!TextUtils.isEmpty(result)) {
					JSONObject object = new JSONObject(result);
					int flag = object.isNull("flag")?1:object.optInt("flag");
					if(flag == 0) {
						// getJSONArray throws for a missing data field, which ends in 206. An
						// empty array skips parsing, leaves courses as it was, and still reports
						// 205.
						JSONArray array = object.getJSONArray("data");
						if(array != null && array.length() > 0) {
							parseCourseArray(array);
						}
						notifyListeners(205, this);
					} else {
						notifyListeners(206, this);
					}
				} else {
					notifyListeners(206, this);
				}
			} catch (Exception e) {
				e.printStackTrace();
				notifyListeners(206, this);
			}
		}
	}
	
	/**
	 * @description 解析微课详情数据
	 * **/
	 private void parseCourseDetail(JSONObject object) {
		try{
		// Without a data field nothing is parsed, and course keeps its previous value, which is
		// null on a fresh instance.
		if(object != null && !object.isNull("data")){
			JSONObject courseObject = object.optJSONObject("data");
			// The instance is created once and reused. Every field below is reassigned except
			// userType, which is set only for the three known values.
			if(course == null){
				course = new MicroCourseInfo();
			}
			course.courseId = courseObject.isNull("id")?1:courseObject.optInt("id");
			course.createTime = courseObject.isNull("createTime")?0:courseObject
					.optLong("createTime");
			course.userId = courseObject.isNull("userId")?1:courseObject.optInt("userId");
			course.headUrlId = courseObject.isNull("headerPicture")?-1:courseObject
					.optInt("headerPicture");
			Log.debug("dev---ReqGetMicroInfo---hhh-info.headUrlId=" + course.headUrlId
					+ ",subjectName=" + course.subjectName);
			/**
			 * 作者类型：老师；主任；局管理员
			 */
			String userType = courseObject.isNull("userType")?"":courseObject
					.optString("userType");
			// teacher maps to 1, head_master to 2 and edu_admin to 3; an empty or any other value
			// leaves userType unchanged.
			if (!TextUtils.isEmpty(userType)) {
				if ("teacher".equals(userType)) {
					course.userType  = 1;
				} else if ("head_master".equals(userType)) {
					course.userType  = 2;
				} else if ("edu_admin".equals(userType)) {
					course.userType  = 3;
				}
			}
			course.title = courseObject.isNull("title")?"":courseObject.optString("title");
			course.description = courseObject.isNull("description")?"":courseObject
					.optString("description");
			course.questionIds = courseObject.isNull("questionIds")?""
					:courseObject.optString("questionIds"); 
			course.coverId = courseObject.isNull("coverId")?"":courseObject.optString("coverId");
			course.subjectName = courseObject.isNull("subjectName")?""
					:courseObject.optString("subjectName");
			course.knowledgePoint = courseObject.isNull("knowledgePoint")?""
					:courseObject.optString("knowledgePoint");
			course.videoIds = courseObject.isNull("newVideoIds")?""
					:courseObject.optString("newVideoIds");
			course.price = courseObject.isNull("price")?0:courseObject.optDouble("price");
			boolean isDraft = courseObject.isNull("isDraft")?false
					:courseObject.optBoolean("isDraft");
			course.isDraft = isDraft?0:1;
			course.courseCode = courseObject.isNull("courseCode")?""
					:courseObject.optString("courseCode");
			course.videoPaths = courseObject.isNull("videoPaths")?""
					:courseObject.optString("videoPaths");
			course.sendUserName = courseObject.isNull("realname") ? "" : courseObject
					.optString("realname");
			course.sendUserSchool = courseObject.isNull("schoolName") ? "" : courseObject
					.optString("schoolName");
			course.score = courseObject.isNull("score") ? -1 : courseObject.optInt("score");
			course.totalScore = courseObject.isNull("totalScore") ? "0" : courseObject
					.optString("totalScore");
			course.numberOfVotes = courseObject.isNull("numberOfVotes") ? 0 : courseObject
					.optInt("numberOfVotes");
			// A null canBeShared is treated as shareable; otherwise only 1 is.
			course.tempCanBeShared = courseObject.isNull("canBeShared") 
					|| (courseObject.optInt("canBeShared") == 1);
		}
		} catch(Exception e){
		}
				
    }
	

	/**
	 * Used only by search mode. It builds a fresh list and also assigns each new element to the
	 * course field, so after parsing getCourse returns the last element read, even one whose parse
	 * failed. Most keys here are snake_case, as in list mode.
	 */
	private void parseCourseArray(JSONArray array) {
		courses = new ArrayList<MicroCourseInfo>();
		for(int i = 0, size = array.length(); i < size; i++) {	
			course = new MicroCourseInfo();
			// A bad element is skipped, and the loop continues with the next one.
			try{
				JSONObject object = array.getJSONObject(i);
				course.courseId = object.isNull("id") ? 1 : object.optInt("id");
				course.createTime = object.isNull("create_time") ? 0 : object.optLong("create_time");
				course.description = object.isNull("description") ? "" : object.optString("description");
				course.title = object.isNull("title") ? "" : object.optString("title");
				course.videoIds = object.isNull("new_video_ids") ? "" : object.optString("new_video_ids");
				course.videoPaths = object.isNull("video_paths") ? "" : object.optString("video_paths");
				course.knowledgePoint = object.isNull("knowledge_point") ? "" : object.optString("knowledge_point");
				course.userId = object.isNull("user_id") ? 0 : object.optInt("user_id");
				course.headUrlId = object.isNull("headerPicture") ? -1 : object.optInt("headerPicture");
				course.questionIds = object.isNull("question_ids") ? "" : object.optString("question_ids");
				course.coverId = object.isNull("cover_id") ? "" : object.optString("cover_id");
				course.subjectName = object.isNull("subject_name") ? "" : object.optString("subject_name");
				course.price = object.isNull("price") ? 0 : object.optDouble("price");
				course.courseCode = object.isNull("course_code") ? "" : object.optString("course_code");
				course.sendUserName = object.isNull("createUsername") ? "" : object
						.optString("createUsername");
				// username mirrors the creator name, so both fields hold the same text.
				course.username = course.sendUserName;
				course.score = object.isNull("score") ? -1 : object.optInt("score");
				course.totalScore = object.isNull("totalScore") ? "0" : object.optString("totalScore");
				course.numberOfVotes = object.isNull("numberOfVotes") ? 0 : object.optInt("numberOfVotes");
				course.tempCanBeShared = object.isNull("canBeShared") 
						|| (object.optInt("canBeShared") == 1);
				
				courses.add(course);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 解析微课列表数据
	 */
	private void parseCourseList(JSONObject jsonObject) {		
		try{
			// A null or missing data field leaves courses untouched.
			if( !jsonObject.isNull("data")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if (jsonArray != null && jsonArray.length() > 0){
					// The list is created only once and then appended to. Running the same
					// instance again after setPageNum therefore adds the next page after the
					// earlier ones.
					if (courses == null) {
						courses = new ArrayList<MicroCourseInfo>();
					} 
					// Unlike parseCourseArray, one bad element aborts the rest of the page through
					// the outer catch, keeping the items already added.
					for(int i = 0 , size = jsonArray.length(); i < size; i ++) {	
					    MicroCourseInfo info = new MicroCourseInfo();
					    JSONObject object =jsonArray.getJSONObject(i);
					    info.subjectName = object.isNull("subject_name")?"":object
							.optString("subject_name");
					    // List mode uses -1 for a missing user_id, while search mode uses 0.
					    info.userId = object.isNull("user_id")?-1:object.optInt("user_id");
				    	info.description = object.isNull("description")?""
						:object.optString("description");
				    	info.headUrlId = object.isNull("headerPicture")?-1:object
							.optInt("headerPicture");
				    	info.sendUserName = object.isNull("createUsername") ? "" : object
							.optString("createUsername");
				    	info.username = info.sendUserName;
				    	info.courseId = object.isNull("id")?-1:object.optInt("id");
				    	info.coverId = object.isNull("cover_id")?""
							:object.optString("cover_id");
				    	info.createTime = object.isNull("create_time") ? 0
							: object.optLong("create_time");
				    	info.questionIds = object.isNull("question_ids")?""
							:object.optString("question_ids");
				    	info.title = object.isNull("title")?""
							:object.optString("title");
				    	info.knowledgePoint = object.isNull("knowledge_point") ? "" 
							:object.optString("knowledge_point");
				    	info.score = object.isNull("score") ? -1 : object.optInt("score");
				    	info.totalScore = object.isNull("totalScore") ? "0" : object
							.optString("totalScore");
				    	info.numberOfVotes = object.isNull("numberOfVotes") ? 0 : object
							.optInt("numberOfVotes");
				    	info.tempCanBeShared = object.isNull("canBeShared") 
				    			|| (object.optInt("canBeShared") == 1);
						courses.add(info);
					}
				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
		}	
    }
	
}
