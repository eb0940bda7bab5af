/*
 * Runs one of four class-related POST requests chosen by requestType, parses the JSON reply and
 * reports the outcome through notifyListeners, with one success code and one failure code per
 * type. The constructor fixes classId, userType and the type. setPupilId must be called before run
 * for types 2 to 4, since those send pupilId, which otherwise stays 0. Type 1 fills classInfo and
 * types 3 and 4 fill classInfoList. Every non-zero flag or caught exception sets errorMessage
 * before the failure code fires, so listeners read the results through the getters inside the
 * callback.
 */
package com.telradex.cuotiben.request;

import com.telradex.cuotiben.common.ClassInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ReqGetClassInfo extends Request{
	/** 班级id */
	private String classId;
	private String userType;
	/**
	 * Any value other than 1 to 4 makes run do nothing and notify no listener.
	 */
	private int requestType = 1; // 1 教师获取班级详细信息 2 学生申请入班  3、查看自己是那些班级的学生   4 查看老师是自己哪些孩子的老师
	/**
	 * Sent as pupilId in type 2, student_id in type 3 and stu_id in type 4; it stays 0 until
	 * setPupilId is called.
	 */
	private int pupilId = 0;
	private ClassInfo classInfo;
	/**
	 * Created on the first parsed entry and never cleared, so it stays null when the reply has no
	 * entries, and a later run of the same instance appends to it.
	 */
	private List<ClassInfo> classInfoList;
	/**
	 * Holds the server's msg text only for types 2 to 4 on a non-zero flag; type 1 failures and
	 * all caught exceptions set it to an empty string.
	 */
	private String errorMessage = "";


	public ReqGetClassInfo(String userType, String classId,int requestType) {
		// The base address is looked up by this class's name, but type 1 replaces it with its own
		// address inside run.
		super(ProtocolAddressManager.instance().getCuoTiBaoProtocolAddress(ReqGetClassInfo.class.toString()));
		this.classId = classId;
		this.userType = userType;
		this.requestType = requestType;
	}
	
	public void setPupilId(int mPupilId){
		this.pupilId = mPupilId;
	}

	public ClassInfo getClassInfo() {
		return classInfo;
	}
    
	public String getErrorMessage(){
		return errorMessage;
	}
	public List<ClassInfo> getClassInfoList(){
		return classInfoList;
	}
	@Override
	public void run() {
		String result;
		int flag = 1;
		HashMap<String, String> map = new HashMap<String, String>();
		org.json.JSONObject params;
		params = new org.json.JSONObject();
		if (requestType == 1) {
			try {
				// 教师获取班级详细信息
				this.setUrl("https://api.example//LoginServer/appServlet");
				// Unlike the other types, type 1 wraps its fields in a JSON object and sends it as
				// the single form field params.
				params.put("dataType", "class_find03");
				params.put("class_id", this.classId);
				map.put("params", params.toString());
				Log.debug("devuser----ReqGetClassInfo--------1----map:" + map);
				result = NetworkUtils.executePost(this, map);
				Log.debug("devuser----ReqGetClassInfo--------1----class_find03:"
						+ result);
				org.json.JSONObject resultJsonObj = new org.json.JSONObject(
						result);

				// A missing or null flag counts as 1, so only an explicit 0 is success; for
				// example {"flag":0,"data":{...}} reaches the parse branch, while {"msg":"x"}
				// notifies 186.
				flag = resultJsonObj.isNull("flag") ? 1 : resultJsonObj
						.optInt("flag");

				if (flag == 0) {
					// getJSONObject throws JSONException when data is absent or not an object; the
					// catch below then notifies 186.
					org.json.JSONObject data = resultJsonObj.getJSONObject("data");
					if (data != null) {
						classInfo = new ClassInfo();
						classInfo.classId = data.isNull("id") ? 0 : data
								.optInt("id");
						classInfo.className = data.isNull("className") ? ""
								: data.optString("className");
						classInfo.grade = data.isNull("grade") ? ""
								: data.optString("grade");
						classInfo.teacherId = data.isNull("teacherId") ? 0
								: data.optInt("teacherId");
						classInfo.teacherName = data.isNull("teacherName") ? ""
								: data.optString("teacherName");
						classInfo.schoolId = data.isNull("schoolId") ? 0
								: data.optInt("schoolId");
						// This reply spells the school key school_name, while types 3 and 4 read
						// schoolName.
						classInfo.schoolName = data.isNull("school_name") ? ""
								: data.optString("school_name");
						classInfo.createTime = data.isNull("createTime") ? 0
								: data.optLong("createTime");
						classInfo.subjectName = data.isNull("subjectName") ? ""
								: data.optString("subjectName");
					}
					this.notifyListeners(185, this);
				} else {
					errorMessage = "";
					this.notifyListeners(186, this);
				}
			} catch (JSONException e) {
				errorMessage = "";
				e.printStackTrace();
				this.notifyListeners(186, this);
			} catch(Exception e){
				errorMessage = "";
				e.printStackTrace();
				this.notifyListeners(186, this);
			}
		} else if(requestType == 2){
			try {
				// Types 2 to 4 send flat form fields rather than a params JSON string.
				map.put("dataType", "stu_apply_bind_class");
				map.put("pupilId", ""+this.pupilId);
				map.put("classId", this.classId);
				Log.debug("devuser--ReqGetClassInfo-22--map="+map);
				result = NetworkUtils.executePost(this, map);
				Log.debug("devuser--ReqGetClassInfo-22--result="+result);
				if(result != null){
					org.json.JSONObject resultJsonObj = new org.json.JSONObject(result);
					flag = resultJsonObj.isNull("flag")?1:resultJsonObj.optInt("flag");
					if(flag == 0){
						this.notifyListeners(193, this);
					} else{
						// The server's msg becomes errorMessage so the caller can show the
						// server's reason; a missing or null msg gives an empty string.
						errorMessage = resultJsonObj.isNull("msg")?"":resultJsonObj.optString("msg");
						this.notifyListeners(194, this);
					}
				}
			} catch (JSONException e) {
				errorMessage = "";
				e.printStackTrace();
				this.notifyListeners(194, this);
			} catch(Exception e){
				errorMessage = "";
				e.printStackTrace();
				this.notifyListeners(194, this);
			}
		} else if(requestType == 3){
			try{
				map.put("dataType", "class_message_statistic_by_student");
				map.put("student_id", ""+pupilId);
				// Fixed at 1 for this request type.
				map.put("is_today", "1");
				Log.debug("info----------ReqGetClassInfo----map = "+map);
				result = NetworkUtils.executePost(this, map);
				Log.debug("info----------ReqGetClassInfo----result = "+result);
				if(result != null){
					org.json.JSONObject resultJsonObj = new org.json.JSONObject(result);
					flag = resultJsonObj.isNull("flag")?1:resultJsonObj.optInt("flag");
					if(flag == 0){
						// optJSONArray returns null for a missing or non-array data, in which case
						// the list is left as it was and success 195 is still sent.
						org.json.JSONArray data = resultJsonObj.optJSONArray("data");
						if(data != null){
							for(int i=0;i<data.length();i++){
								org.json.JSONObject jsonObj = data.optJSONObject(i);
								ClassInfo classInfo = new ClassInfo();
								// This reply carries the class id under classId, whereas types 1
								// and 4 read it from id.
								classInfo.classId = jsonObj.isNull("classId")?0:jsonObj.optInt("classId");
								classInfo.className = jsonObj.isNull("className")?"":jsonObj.optString("className");
								classInfo.grade = jsonObj.isNull("grade")?"":jsonObj.optString("grade");
								classInfo.teacherId = jsonObj.isNull("teacherId")?0:jsonObj.optInt("teacherId");
								classInfo.teacherName = jsonObj.isNull("teacherName")?"":jsonObj.optString("teacherName");
								classInfo.schoolId = jsonObj.isNull("schoolId")?0:jsonObj.optInt("schoolId");
								classInfo.schoolName = jsonObj.isNull("schoolName")?"":jsonObj.optString("schoolName");
								classInfo.createTime = jsonObj.isNull("createTime")?0:jsonObj.optLong("createTime");
								classInfo.subjectName = jsonObj.isNull("subjectName")?"":jsonObj.optString("subjectName");
								// count feeds newMessageCount; an absent or null count gives 0.
								classInfo.newMessageCount = jsonObj.isNull("count")?0:jsonObj.optInt("count");
								if(classInfoList == null){
									classInfoList = new ArrayList<ClassInfo>();
								}
								classInfoList.add(classInfo);
							}
						}
						// Types 3 and 4 report through the same pair of codes, 195 and 196.
						this.notifyListeners(195, this);
					} else{
						errorMessage = resultJsonObj.isNull("msg")?"":resultJsonObj.optString("msg");
						this.notifyListeners(196, this);
					}
				}
			} catch (JSONException e) {
				errorMessage = "";
				e.printStackTrace();
				this.notifyListeners(196, this);
			} catch(Exception e){
				errorMessage = "";
				e.printStackTrace();
				this.notifyListeners(196, this);
			}
		} else if(requestType == 4){
			try{
				map.put("dataType", "class_find_by_stu");
				map.put("stu_id", ""+pupilId);
				Log.debug("info------------ReqGetClassInfo--4--map = "+map);
				result = NetworkUtils.executePost(this, map);
				Log.debug("info------------ReqGetClassInfo--4--result = "+result);
				if(result != null){
					org.json.JSONObject resultJsonObj = new org.json.JSONObject(result);
					flag = resultJsonObj.isNull("flag")?1:resultJsonObj.optInt("flag");
					if(flag == 0){
						org.json.JSONArray data = resultJsonObj.optJSONArray("data");
						if(data != null){
							for(int i=0;i<data.length();i++){
								org.json.JSONObject jsonObj = data.optJSONObject(i);
								ClassInfo classInfo = new ClassInfo();
								// As in type 1, the class id comes from the id key here.
								classInfo.classId = jsonObj.isNull("id")?0:jsonObj.optInt("id");
								classInfo.className = jsonObj.isNull("className")?"":jsonObj.optString("className");
								classInfo.grade = jsonObj.isNull("grade")?"":jsonObj.optString("grade");
								classInfo.teacherId = jsonObj.isNull("teacherId")?0:jsonObj.optInt("teacherId");
								classInfo.teacherName = jsonObj.isNull("teacherName")?"":jsonObj.optString("teacherName");
								classInfo.schoolId = jsonObj.isNull("schoolId")?0:jsonObj.optInt("schoolId");
								classInfo.schoolName = jsonObj.isNull("schoolName")?"":jsonObj.optString("schoolName");
								classInfo.createTime = jsonObj.isNull("createTime")?0:jsonObj.optLong("createTime");
								classInfo.subjectName = jsonObj.isNull("subjectName")?"":jsonObj.optString("subjectName");
								classInfo.newMessageCount = jsonObj.isNull("count")?0:jsonObj.optInt("count");
								if(classInfoList == null){
									classInfoList = new ArrayList<ClassInfo>();
								}
								classInfoList.add(classInfo);
							}
						}
						this.notifyListeners(195, this);
					} else{
						errorMessage = resultJsonObj.isNull("msg")?"":resultJsonObj.optString("msg");
						this.notifyListeners(196, this);
					}
				}
			} catch (JSONException e) {
				errorMessage = "";
				e.printStackTrace();
				this.notifyListeners(196, this);
			} catch(Exception e){
				errorMessage = "";
				e.printStackTrace();
				this.notifyListeners(196, this);
			}
		}
	}

}
