/*
 * Builds one of five form queries for topic data from a stored query type, posts it through
 * NetworkUtils.executePost, and turns the JSON reply into CreateTopicInfo objects held in an
 * in-memory list. The constructor chosen decides which fields are filled and so which query type
 * run sends. run picks the dataType and parameters, reads the flag and the data array, and calls
 * parseTopics only when appending is on and the array is non-empty. Callers learn the outcome
 * through notifyListeners with 294, 295 or 296, then read getTopics, getResultCount and
 * getErrorMsg.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqGetTopicByCondition extends Request {
	//=======private param==========
	private String errorMsg = "获取数据失败";
	/**
	 * studentId and keyword are sent only by query type 1.
	 */
	private int studentId;
	private String keyword;
	/**
	 * Sent by types 2 and 5, and also names the entry that parseTopics drops from those results.
	 */
	private long topicId;
	/**
	 * Raw length of the reply's data array, counted before any entry is skipped or fails to parse,
	 * so it can exceed getTopics().size().
	 */
	private int resultCount;
	//=======other param==========
	private int queryType;//查询类型 1表示通过关键字查询，2通过id查询
	/**
	 * When false, run only records resultCount and notifies, and topics stays empty.
	 */
	private boolean appendData = true;
	private List<CreateTopicInfo> topics;
	//======extra===================
	private String userId;
	private String subjectType;
	private String grade;
	
	
	/**
	 * Fills only the fields that type 1 sends.
	 */
	public ReqGetTopicByCondition(int queryType,int studentId,String keyword) {
		super(ProtocolAddressManager.instance().getCuoTiBaoProtocolAddress(ReqGetTopicByCondition.class.toString()));
		this.studentId = studentId;
		this.keyword = keyword;
		this.queryType = queryType;
		this.topics = new ArrayList<>();
	}
	
	/**
	 * Fills only topicId, which types 2 and 5 send.
	 */
	public ReqGetTopicByCondition(int queryType,long topicId) {
		super(ProtocolAddressManager.instance().getCuoTiBaoProtocolAddress(ReqGetTopicByCondition.class.toString()));
		this.topicId = topicId;
		this.queryType = queryType;
		this.topics = new ArrayList<>();
	}
	
	/**
	 * Always sets type 3, the only type that sends userId.
	 */
	public ReqGetTopicByCondition(String userId ,String subjectType) {
		super(ProtocolAddressManager.instance().getCuoTiBaoProtocolAddress(ReqGetTopicByCondition.class.toString()));
		this.userId = userId;
		this.subjectType = subjectType;
		this.topics = new ArrayList<>();
		this.queryType = 3;
	}
	
	/**
	 * Fills grade and subjectType, the pair that type 4 sends.
	 */
	public ReqGetTopicByCondition(String grade ,String subjectType,int queryType) {
		super(ProtocolAddressManager.instance().getCuoTiBaoProtocolAddress(ReqGetTopicByCondition.class.toString()));
		this.subjectType = subjectType;
		this.grade = grade;
		this.topics = new ArrayList<>();
		this.queryType = queryType;
	}
	

	public void setAppendData(boolean appendData) {
		this.appendData = appendData;
	}

	public List<CreateTopicInfo> getTopics() {
		return topics;
	}
	
	public String getErrorMsg() {
		return errorMsg;
	}


	public long getTopicId() {
		return topicId;
	}
	
	public int getResultCount() {
		return resultCount;
	}




	@Override
	public void run() {

		try {
			HashMap<String, String> map = new HashMap<String, String>();
			switch (queryType) {
			case 1://关键字查询
				map.put("dataType", "find_questions_by_student");
				map.put("student_id",String.valueOf(studentId));
				map.put("keyword",keyword);
				break;
			case 2://id 查询
				map.put("dataType", "topic_point_similarity_byId");
				map.put("topicId", String.valueOf(topicId));
				break;
			case 3://高频错题查询
				map.put("dataType", "get_highfrequency_topics");
				map.put("userId",userId);
				map.put("subjectType", subjectType);
				break;
			case 4://特价查询
				map.put("dataType", "get_SecKill_Grade_Subject");
				map.put("grade", grade);
				map.put("subjectType", subjectType);
				break;
			case 5://按年级通过id查询
				map.put("dataType", "topic_point_similarity_byId_forGrade");
				map.put("topicId", String.valueOf(topicId));
			default:
				break;
			}
			Log.debug("info-----ReqGetTopicByCondition map= "+ map);
			String result = NetworkUtils.executePost(this, map);
			Log.debug("info-----ReqGetTopicByCondition result= "+ result);
			if(!TextUtils.isEmpty(result)){
				JSONObject jsonObject = new JSONObject(result);
				// A missing or null flag counts as 1, so only an explicit 0 reaches the data
				// branch and any other value notifies 295.
				int flag = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag");
				if(flag == 0){
					// getJSONArray throws when data is missing or is not an array, which lands in
					// the catch and notifies 295.
					JSONArray arr = jsonObject.getJSONArray("data");
					resultCount = (arr == null ? 0 : arr.length());
					if(!appendData){//只统计数量，不解析数据
						notifyListeners(294, this);
					}else{
						// With appending on, an empty array sets errorMsg and notifies 296 instead
						// of 294.
						if(resultCount > 0){
							parseTopics(arr);
							notifyListeners(294, this);
						}else{
							errorMsg = "暂无数据";
							notifyListeners(296, this);
						}
					}
					
				}else{
					notifyListeners(295, this);
				}
				
			}else{
				notifyListeners(295, this);
			}
		} catch (Exception e) {
			// Any failure, including malformed JSON, notifies 295 while errorMsg keeps its earlier
			// text.
			notifyListeners(295, this);
			e.printStackTrace();
		}
	}
	
	/**
	 * The id key depends on the query type: topicId for types 1, 2 and 5, id for types 3 and 4,
	 * with -1 when the key is missing or null.
	 */
	private void parseTopics(JSONArray arr){
		for(int i = 0;i < arr.length();i++){
			CreateTopicInfo topic = new CreateTopicInfo();
			// A failure inside this try drops only the current entry, and later entries still
			// parse.
			try {
				JSONObject object = arr.getJSONObject(i);
				//==========
				switch (queryType) {
				case 1:
				case 2:
				case 5:	
					topic.id = object.isNull("topicId") ? -1 : object.optInt("topicId");
					break;
				case 3:
				case 4:
					topic.id = object.isNull("id") ? -1 : object.optInt("id");
				default:
					break;
				}
				//除去特定id 
				boolean skip = (queryType == 2 || queryType == 5) && topic.id == topicId;
				// For a type 2 query with topicId 42, an entry whose id is 42 is left out, so
				// results never include the queried topic itself.
				if(skip){
					continue;
				}
				// JSONObject.isNull is true for missing keys as well as nulls, so absent fields
				// fall back to "", 0 or -1, and isLearn falls back to 1.
				topic.mTopUrlKey = object.isNull("topicUrl") ? "" : object.optString("topicUrl");
				topic.mAnswerUrlKey = object.isNull("answerUrl") ? "" : object.optString("answerUrl");
				topic.mSubjectType = object.isNull("subjectType") ? "" : object.optString("subjectType");
				topic.mTextAnswer = object.isNull("textAnswer") ? "" : object.optString("textAnswer");
				topic.mTopicType = object.isNull("topicType") ? "" : object.optString("topicType");
				topic.mKnowledgePoint = object.isNull("knowledgePoint") ? "" : object.optString("knowledgePoint");
				topic.mFaultAnilysis = object.isNull("faultAnilysis") ? "" : object.optString("faultAnilysis");
				topic.mImportance = object.isNull("importance") ? "" : object.optString("importance");
				topic.mErrorNum =  object.isNull("errorNum") ? 0 : object.optInt("errorNum");
				topic.mSummarize = object.isNull("surmmarize") ? "" : object.optString("surmmarize");
				topic.mCreateTime = object.isNull("createTime") ? 0 : object.optLong("createTime");
				topic.mLastModify = object.isNull("lastmodify") ? 0 : object.optLong("lastmodify");
				topic.mIsParentTopic = object.isNull("isParentTopic") ? 0 : object.optInt("isParentTopic");
				topic.mTopicCategory = object.isNull("topicCategory") ? "" : object.optString("topicCategory");
				topic.pupilId = object.isNull("userid") ? -1 : object.optInt("userid");
				topic.topicSource = object.isNull("topicSource") ? "" : object.optString("topicSource");
				topic.isLearn = object.isNull("isLearn") ? 1 : object.optInt("isLearn");
				topic.topicTag = object.isNull("topicTag") ? "" : object.optString("topicTag");
				//相似题数量
				topic.similarTopicCount = object.isNull("similarTopicCount") ? 0 : object.optInt("similarTopicCount");
				
				topics.add(topic);
			} catch (Exception e) {
			}
		}
	}
	
}
