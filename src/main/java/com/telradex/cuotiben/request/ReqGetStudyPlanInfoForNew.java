/*
 * Talks to the study-plan service for one student. Depending on requestType it lists the student's
 * plans, lists them within one class, loads a single plan with its courses, or submits the
 * student's feedback on a plan. Every mode sends a GET through NetworkUtils with a dataType key,
 * treats only flag 0 as success, and notifies listeners with one pair of codes per mode: 187/188
 * for both list modes, 179/180 for a single plan and 183/184 for the submit. Parsed results land
 * in fields read through getStudyPlans or getStudyPlan after the notification, so the same
 * instance carries state from one run to the next.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.StudyPlanInfoForNew;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqGetStudyPlanInfoForNew extends Request{
	/**
	 * Filled by mode 2 only. The object is created once, and each later parse overwrites its
	 * fields.
	 */
	private StudyPlanInfoForNew studyPlan;
	/**
	 * Filled by modes 1 and 4. The list is created once, and each later parse appends to it rather
	 * than replacing it.
	 */
	private List<StudyPlanInfoForNew> studyPlans;
	
	private String studentId;
	private String planId;
	private int requestType=1;  //1获取学案列表 2 获取单个学案信息 3 提交学案 4 按班级获取学案列表
	/**
	 * Read only by mode 4, so setClassId must be called before run for that mode; otherwise
	 * class_id is sent as 0.
	 */
	private int classId;
	
	/**
	 * Only the four-argument constructor sets this, and only mode 3 sends it.
	 */
	private String feedback;
	
	/**
	 * Holds the outcome of the most recent list parse in modes 1 and 4; callers read the plans
	 * themselves through studyPlans.
	 */
	private boolean hasPlans=false;
	
	public void setClassId(int classId) {
		this.classId = classId;
	}

	public List<StudyPlanInfoForNew> getStudyPlans() {
		return studyPlans;
	}

	public StudyPlanInfoForNew getStudyPlan() {
		return studyPlan;
	}

	public ReqGetStudyPlanInfoForNew(String studentId, String planId, int requestType){
		// The endpoint is looked up by this class's name, so both constructors share one address
		// and the dataType parameter selects the server action.
		super(ProtocolAddressManager.instance().getCuoTiBaoProtocolAddress(
				ReqGetStudyPlanInfoForNew.class.toString()));
		this.studentId=studentId;
		this.planId=planId;
		this.requestType=requestType;
	}
	
	public ReqGetStudyPlanInfoForNew(String studentId, String planId, int requestType,String feedback){
		super(ProtocolAddressManager.instance().getCuoTiBaoProtocolAddress(
				ReqGetStudyPlanInfoForNew.class.toString()));
		this.studentId=studentId;
		this.planId=planId;
		this.requestType=requestType;
		this.feedback=feedback;
	}
	
	@Override
	public void run() {
		// requestType values outside 1 to 4 match no branch, so run sends nothing and notifies
		// nobody.
		if(requestType==1){
			try{
				HashMap<String, String> map = new HashMap<String, String>();
				
				map.put("dataType", "study_plan_find_by_stu");
				map.put("stu_id",studentId);
				
				Log.debug("-------------map result:"+map.toString());
				String result=NetworkUtils.executeGet(this, map);
				Log.debug("-------------study result:"+result);
				if(!TextUtils.isEmpty(result)){
					JSONObject object = new JSONObject(result);
					int flag = object.isNull("flag") ? -1 : object.optInt("flag");
	                if(flag==0){
	                	// A flag of 0 with no data or an empty array still reports 188, because
	                	// parseStudyPlans returns false unless it added at least one plan.
	                	hasPlans=parseStudyPlans(object.optJSONArray("data"));
		    			if(hasPlans){
		    				notifyListeners(187, this);
		    			}else{
		    				notifyListeners(188, this);
		    			}
	    			}else{
	    				notifyListeners(188, this);
	    			}
				}else{
					notifyListeners(188, this);
				}
			}catch(Exception e){
				notifyListeners(188, this);
				e.printStackTrace();
			}		
		}else if(requestType==2){
			try {
				HashMap<String, String> map = new HashMap<String, String>();
	    		map.put("dataType", "study_plan_find_one_by_stu");
	    		map.put("stu_id",studentId);
	    		map.put("sp_id",planId);
	    		
	    		String result=NetworkUtils.executeGet(this, map);
	    		Log.debug("----------------study plan:"+result);
	    		if(!TextUtils.isEmpty(result)){
	    			JSONObject object = new JSONObject(result);
	                int flag = object.isNull("flag") ? -1 : object.optInt("flag");
	                if(flag == 0){
		    			// parseStudyPlan fails only when data is absent or a read throws, so a
		    			// data object with none of the expected keys still reports 179 with
		    			// default values.
		    			if(parseStudyPlan(object.optJSONObject("data"))){
		    				notifyListeners(179, this);
		    			}else{
		    				notifyListeners(180, this);
		    			}
	    			}else{
	    				notifyListeners(180, this);
	    			}
	    		}else{
	    			notifyListeners(180, this);
	    		}
			} catch (Exception e) {
				notifyListeners(180, this);
				e.printStackTrace();
			}
		}else if(requestType==3){
			try{
				HashMap<String, String> map = new HashMap<String, String>();
	    		map.put("dataType", "stu_finish_study_plan");
	    		map.put("stu_id",studentId);
	    		map.put("study_plan_id",planId);
	    		map.put("feedback",feedback);
	    		
	    		String result=NetworkUtils.executeGet(this, map);
	    		
	    		Log.debug("-------------result:"+result);
	    		if(!TextUtils.isEmpty(result)){
	    			JSONObject object = new JSONObject(result);
	                int flag = object.isNull("flag") ? -1 : object.optInt("flag");
	                // The submit reply is checked only for its flag; nothing from it is stored for
	                // the caller.
	                if(flag == 0){ 
		    			notifyListeners(183, this);
	    			}else{
	    				notifyListeners(184, this);
	    			}
	    		}else{
	    			notifyListeners(184, this);
	    		}
			}catch(Exception e){
				notifyListeners(184, this);
				e.printStackTrace();
			}		
		}else if(requestType==4){
			try{
				HashMap<String, String> map = new HashMap<String, String>();
				
				map.put("dataType", "study_plan_find_by_stu");
				// Uses the same dataType as mode 1, narrowed by class_id.
				map.put("class_id",String.valueOf(classId));
				map.put("stu_id",studentId);
				
				String result=NetworkUtils.executeGet(this, map);
				if(!TextUtils.isEmpty(result)){
					JSONObject object = new JSONObject(result);
					int flag = object.isNull("flag") ? -1 : object.optInt("flag");
	                if(flag==0){
	                	hasPlans=parseStudyPlans(object.optJSONArray("data"));
		    			if(hasPlans){
		    				notifyListeners(187, this);
		    			}else{
		    				notifyListeners(188, this);
		    			}
	    			}else{
	    				notifyListeners(188, this);
	    			}
				}else{
					notifyListeners(188, this);
				}
			}catch(Exception e){
				notifyListeners(188, this);
				e.printStackTrace();
			}		
		}
	}
	
	/**
	 * Returns true unless the object is null or a read throws; after an exception the plan may be
	 * left partly filled. Missing numbers default to 0 and missing strings to an empty string.
	 */
	private boolean parseStudyPlan(JSONObject object){
		boolean isSuccess=true;
		if(object!=null){
			try{
				if(studyPlan==null){
					studyPlan=new StudyPlanInfoForNew();
				}
	    		studyPlan.studyPlanId=object.isNull("id")?0:object.optInt("id");
	    		studyPlan.teacherId=object.isNull("teacherId")?0:object.optInt("teacherId");
	    		studyPlan.title=object.isNull("title")?"":object.optString("title");
	    		studyPlan.subjectName=object.isNull("subjectName")?"":object.optString("subjectName");
	    		studyPlan.remark=object.isNull("remark")?"":object.optString("remark");
	    		studyPlan.startTime=object.isNull("startTime")?0l:object.optLong("startTime");
	    		studyPlan.endTime=object.isNull("endTime")?0l:object.optLong("endTime");
	    		studyPlan.createTime=object.isNull("createTime")?0l:object.optLong("createTime");
	    		studyPlan.attachmentIds=object.isNull("attachmentIds")?"":object.optString("attachmentIds");
	    		studyPlan.courseIds=object.isNull("courseIds")?"":object.optString("courseIds");
	    		studyPlan.receiverId=object.isNull("receiverId")?0:object.optInt("receiverId");
	    		studyPlan.topicId=object.isNull("topicId")?0:object.optInt("topicId");
	    		studyPlan.submitFlag=object.isNull("submitFlag")?0:object.optInt("submitFlag");
	    		//老师反馈
	    		studyPlan.teacherFeedback=object.isNull("teacherFeedback")?"":
	    			object.optString("teacherFeedback");
	    		//学生回复
	    		studyPlan.studentFeedback=object.isNull("studentFeedback")?"":
	    			object.optString("studentFeedback");
	    		
	    		//提交时间
	    		studyPlan.submitTime=object.isNull("submitTime")?0l:object.optLong("submitTime");
	    		//老师反馈时间
	    		studyPlan.teacherFeedbackTime=object.isNull("teacherFeedback")?0l:object.optLong("teacherFeedbackTime");
	    		//发送者
	    		studyPlan.sendUser=object.isNull("teacherUsername")?"":object.optString("teacherUsername");
	    		
	    		//解析课程列表
	    		JSONArray courses=object.isNull("courses")?null:object.optJSONArray("courses");
	    		// Courses are appended to any list studyPlan already holds, so loading another
	    		// plan into the same instance keeps the earlier plan's courses as well.
	    		if(courses!=null && courses.length()>0){
	    			if(studyPlan.mCourses==null){
	    				studyPlan.mCourses=new ArrayList<MicroCourseInfo>();
	    			}
	    			for(int i=0;i<courses.length();i++){
	    				JSONObject cObject=courses.optJSONObject(i);
	    				MicroCourseInfo cinfo=new MicroCourseInfo();
	    				cinfo.courseId=cObject.isNull("id")?1:cObject.optInt("id");
	    				cinfo.createTime=cObject.isNull("create_time")?0l:cObject.optLong("create_time");
	    				cinfo.userId=cObject.isNull("user_id")?1:cObject.optInt("user_id");
	    				String userType=cObject.isNull("user_type")?"":cObject.optString("user_type");
	    				// user_type text maps to 1 for teacher, 2 for head_master and 3 for
	    				// edu_admin. Any other value leaves userType at whatever MicroCourseInfo
	    				// starts with.
	    				if(!TextUtils.isEmpty(userType)){
	    					if("teacher".equals(userType)){
	    						cinfo.userType=1;
	    					}else if("head_master".equals(userType)){
	    						cinfo.userType=2;
	    					}else if("edu_admin".equals(userType)){
	    						cinfo.userType=3;
	    					}
	    				}
	    				cinfo.title=cObject.isNull("title")?"":
	    					cObject.optString("title");
	    				cinfo.description=cObject.isNull("description")?"":
	    					cObject.optString("description");
	    				cinfo.questionIds=cObject.isNull("question_ids")?"":
	    					cObject.optString("question_ids");
	    				cinfo.coverId=cObject.isNull("cover_id")?"":
	    					cObject.optString("cover_id");
	    				cinfo.subjectName=cObject.isNull("subject_name")?"":
	    					cObject.optString("subject_name");
	    				cinfo.knowledgePoint=cObject.isNull("knowledge_point")?"":
	    						cObject.optString("knowledge_point");
	    				cinfo.videoIds=cObject.isNull("new_video_ids")?"":
	    					cObject.optString("new_video_ids");
	    				cinfo.price=cObject.isNull("price")?0d:
	    					cObject.optDouble("price");
	    				
	    				boolean is_draft=cObject.isNull("is_draft")?false:
	    					cObject.optBoolean("is_draft");
	    				// Stored inverted as a number: a true is_draft becomes 0, while false or a
	    				// missing key becomes 1.
	    				cinfo.isDraft=is_draft?0:1;
	    				
	    				cinfo.courseCode=cObject.isNull("course_code")?"":
	    					cObject.optString("course_code");
	    				cinfo.videoPaths=cObject.isNull("video_paths")?"":
	    					cObject.optString("video_paths");
	    				cinfo.username=cObject.isNull("realname")?"":
	    					cObject.optString("realname");
	    				studyPlan.mCourses.add(cinfo);
	    			}
	    		}
	    		
	    		//topicUrl
	    		studyPlan.topicUrl=object.isNull("topicUrl")?"":object.optString("topicUrl");
			}catch(Exception e){
				e.printStackTrace();
				isSuccess=false;
			}
		}else{
			isSuccess=false;
		}
		return isSuccess;
	}
	
	
	/**
	 * Returns true only when at least one plan was added; a null or empty array returns false and
	 * leaves studyPlans untouched. If an entry throws partway through, the earlier entries stay in
	 * the list but the method returns false, because isSuccess is only set after the loop.
	 */
	private boolean parseStudyPlans(JSONArray array){
		boolean isSuccess=false;
		if(array!=null && array!=null){
			try{
				if(array.length()>0){
					if(studyPlans==null){
						studyPlans=new ArrayList<StudyPlanInfoForNew>();
					}
					
					for(int index=0;index<array.length();index++){
						StudyPlanInfoForNew spifn=new StudyPlanInfoForNew();
						
						JSONObject object = array.optJSONObject(index);
						spifn.studyPlanId=object.isNull("id")?0:object.optInt("id");
						spifn.teacherId=object.isNull("teacherId")?0:object.optInt("teacherId");
						spifn.title=object.isNull("title")?"":object.optString("title");
						spifn.subjectName=object.isNull("subjectName")?"":object.optString("subjectName");
						spifn.remark=object.isNull("remark")?"":object.optString("remark");
						spifn.startTime=object.isNull("startTime")?0l:object.optLong("startTime");
						spifn.endTime=object.isNull("endTime")?0l:object.optLong("endTime");
						spifn.createTime=object.isNull("createTime")?0l:object.optLong("createTime");
						spifn.attachmentIds=object.isNull("attachmentIds")?"":object.optString("attachmentIds");
						spifn.courseIds=object.isNull("courseIds")?"":object.optString("courseIds");
						spifn.receiverId=object.isNull("receiverId")?0:object.optInt("receiverId");
						spifn.topicId=object.isNull("topicId")?0:object.optInt("topicId");
						spifn.submitFlag=object.isNull("submitFlag")?0:object.optInt("submitFlag");
						//老师反馈
						spifn.teacherFeedback=object.isNull("teacherFeedback")?"":
							object.optString("teacherFeedback");
						//学生回复
						spifn.studentFeedback=object.isNull("studentFeedback")?"":
							object.optString("studentFeedback");
						//提交时间
						spifn.submitTime=object.isNull("submitTime")?0l:object.optLong("submitTime");
						//老师反馈时间
						spifn.teacherFeedbackTime=object.isNull("teacherFeedback")?0l:object.optLong("teacherFeedbackTime");
						
						studyPlans.add(spifn);
					}
					
					// Since the list only grows, this is true whenever the loop finished with at
					// least one entry.
					if(studyPlans.size()>0){
						isSuccess=true;
					}	
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return isSuccess;
	}
}
