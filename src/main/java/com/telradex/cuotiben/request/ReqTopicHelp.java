/*
 * Sends one of four help calls chosen by requestType, posts a form map through NetworkUtils and
 * reports the outcome to listeners as a numeric event code. The constructor decides whether the id
 * it receives is a topic id or a student id. For type 4, setClassId must be called before run, or
 * class_id is sent as 0. run builds the map, posts it and reads the JSON flag. For the two list
 * types it fills helpInfos through parseHelpInfos before notifying, so listeners can then read
 * getHelpInfos or getErrorMsg.
 */
package com.telradex.cuotiben.request;

import android.util.Log;

import com.telradex.cuotiben.common.HelpInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqTopicHelp extends Request {
	/**
	 * Stays -1 unless the request type is 1 or 3.
	 */
	private long topicId = -1;
	/**
	 * Stays -1 unless the request type is 2 or 4.
	 */
	private long studentId = -1;
	/**
	 * Null until a type 2 or 4 reply with a data array is parsed; later runs on the same object
	 * append to this same list.
	 */
	private List<HelpInfo> helpInfos;
	// requestType 为 4 时，表示请求该班级的求助情况
	private int classId;

	/*
	 * 1：表示上传求助  2：表示获得请求列表 3：表示删除某个求助信息  类型4:表示获得某一个班级的求助情况
	 */
	private int requestType = -1;
	/**
	 * Filled from the server msg only when flag is 1; otherwise it stays empty.
	 */
	private String errorMsg = "";
	
	public ReqTopicHelp(long tId,int rType) {
		super(ProtocolAddressManager.instance().getCuoTiBaoProtocolAddress(ReqTopicHelp.class.toString()));
		// Types 1 and 3 act on one topic and types 2 and 4 list by student; any other type leaves
		// both ids at -1, and run then posts an empty map.
		if(rType == 1 || rType == 3){
			this.topicId = tId;
		}else if(rType == 2 || rType==4){
			this.studentId = tId;
		}
		this.requestType = rType;
	}
	
	//设置班级id，type = 4时有效
	public void setClassId(int cId){
		this.classId = cId;
	}
	
	public String getErrorMsg(){
		return errorMsg;
	}
	
	public long getTopicId(){
		return topicId;
	}
	
	public List<HelpInfo> getHelpInfos(){
		return helpInfos;
	}
	
	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String,String>();
			if(requestType == 1){
				map.put("dataType", "urgent_topic_add");
				map.put("topic_id", String.valueOf(topicId));
			}else if(requestType == 2){
				map.put("dataType", "urgent_topic_find_all_by_student");
				map.put("student_id", String.valueOf(studentId));
			}else if(requestType == 3){
				map.put("dataType", "urgent_topic_delete");
				map.put("topic_id", String.valueOf(topicId));
			}else if(requestType == 4){
				map.put("dataType", "urgent_topic_find_all_by_student");
				map.put("class_id",String.valueOf(classId));
				map.put("student_id", String.valueOf(studentId));
			}
			Log.d("devtag", "----------------help map:"+map.toString());
			// result may be null; each branch below treats null as a failure and sends that type's
			// failure code.
			String result = NetworkUtils.executePost(this,map);
			Log.d("devtag", "----------------help result:"+result);
			JSONObject jsonObject;
			int flag = 1;
			if(requestType == 1){
				if(result != null){
					jsonObject = new JSONObject(result);
					// A missing or null flag counts as 1, so a reply without a flag is a failure.
					// For example, {"msg":"x"} sets errorMsg to x and sends 189.
					flag = jsonObject.isNull("flag")?1:jsonObject.optInt("flag");
					if(flag == 0){
						notifyListeners(190, this);
					}else if(flag == 1){
						errorMsg = jsonObject.isNull("msg")?"":jsonObject.optString("msg");
						notifyListeners(189, this);
					}
				}else{
					notifyListeners(189, this);
				}
			}else if(requestType == 2){
				if(result != null){
					jsonObject = new JSONObject(result);
					flag = jsonObject.isNull("flag")?1:jsonObject.optInt("flag");
					if(flag == 0){
						// Parsing happens before notifying so that listeners see the filled list;
						// a missing data array leaves helpInfos as it was.
						parseHelpInfos(jsonObject.optJSONArray("data"));
						notifyListeners(192, this);
					}else if(flag == 1){
						errorMsg = jsonObject.isNull("msg")?"":jsonObject.optString("msg");
						notifyListeners(191, this);
					}
				}else{
					notifyListeners(191, this);
				}
			}else if(requestType == 3){
				if(result != null){
					jsonObject = new JSONObject(result);
					flag = jsonObject.isNull("flag")?1:jsonObject.optInt("flag");
					if(flag == 0){
						notifyListeners(203, this);
					}else if(flag == 1){
						errorMsg = jsonObject.isNull("msg")?"":jsonObject.optString("msg");
						notifyListeners(204, this);
					}
				}else{
					notifyListeners(204, this);
				}
			}else if(requestType == 4){
				if(result != null){
					jsonObject = new JSONObject(result);
					flag = jsonObject.isNull("flag")?1:jsonObject.optInt("flag");
					if(flag == 0){
						parseHelpInfos(jsonObject.optJSONArray("data"));
						notifyListeners(192, this);
					}else if(flag == 1){
						errorMsg = jsonObject.isNull("msg")?"":jsonObject.optString("msg");
						notifyListeners(191, this);
					}
				}else{
					notifyListeners(191, this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(191, this);
		}
	}
	
	/**
	 * Turns each array element into a HelpInfo and creates the list on first use; a null array
	 * returns early and leaves the list untouched, possibly still null.
	 */
	private void parseHelpInfos(JSONArray jsonArray){
		if(jsonArray == null){
			return;
		}
		int size = jsonArray.length();
		if(helpInfos == null){
			helpInfos = new ArrayList<HelpInfo>();
		}
		JSONObject object = null;
		HelpInfo helpInfo = null;
		for(int i = 0;i < size;i++){
			try {
				// An element that is not an object throws here and only that element is skipped;
				// the elements before and after it are still added.
				object = jsonArray.getJSONObject(i);
				helpInfo = new HelpInfo();
				// Null or missing fields fall back to defaults: -1 for ids, an empty string for
				// text, 0 for counts and times, and false for teachFlag.
				helpInfo.topicId = object.isNull("topicId")?-1:object.optInt("topicId");
				helpInfo.topicUrl = object.isNull("topicUrl")?"":object.optString("topicUrl");
				helpInfo.knowledgePoint = object.isNull("knowledgePoint")?"":object.optString("knowledgePoint");
				helpInfo.createTime = object.isNull("createTime")?0:object.optLong("createTime");
				helpInfo.pupilId = object.isNull("pupilId")?-1:object.optInt("pupilId");
				helpInfo.pupilUsername = object.isNull("pupilUsername")?"":object.optString("pupilUsername");
				helpInfo.pupilHeaderPic = object.isNull("pupilHeaderPic")?"":object.optString("pupilHeaderPic");
				helpInfo.addSpokenTime = object.isNull("addSpokenTime")?0:object.optLong("addSpokenTime");
				helpInfo.addUrgentTime = object.isNull("addUrgentTime")?0:object.optLong("addUrgentTime");
				helpInfo.teachFlag = object.isNull("teachFlag")?false:object.optBoolean("teachFlag");
				helpInfo.subjectType = object.isNull("subjectType")?"":object.optString("subjectType");
				helpInfo.subjectName = object.isNull("subjectName")?"":object.optString("subjectName");
				helpInfo.studyPlanNum = object.isNull("studyPlanNum")?0:object.optInt("studyPlanNum");
				helpInfo.courseNum = object.isNull("courseNum")?0:object.optInt("courseNum");
				helpInfos.add(helpInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
