/*
 * Uploads one wrong-question record. run copies the CreateTopicInfo fields into a nested JSON
 * object, wraps it with dataType uploadTopic and posts it as the single form field params. On
 * success it stores the server's result number and sends event 157. Every failure, including an
 * empty reply or an exception, sends 158 with errorMsg set.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传我的错题
 *
 */
public class ReqUploadTopic extends Request {

	private CreateTopicInfo topicInfo;
	private int userId;
	/**
	 * Set from the server's result field on success: -1 when that field is missing, and 0 before
	 * any successful run.
	 */
	private int result;
	/**
	 * Starts with the default failure text from the constructor; a failed reply or an exception
	 * overwrites it.
	 */
	private String errorMsg;
	
	public ReqUploadTopic(int userId, CreateTopicInfo topicInfo){
		super(ProtocolAddressManager.instance().getProtocolAddress(""));
		this.userId = userId;
		this.topicInfo = topicInfo;
		errorMsg = "上传失败";
	}
	
	public int getResult() {
		return result;
	}
	
	public String getErrorMsg(){
		return errorMsg;
	}
	
	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String,String>(); 
			JSONObject jsonObject = new JSONObject();
			JSONObject teacherObj = new JSONObject();
			// The server receives these key spellings exactly as written, so renaming one changes
			// the request even if the Java field keeps its name.
			teacherObj.put("topicurl", topicInfo.mTopUrlKey);
			teacherObj.put("answerurl", topicInfo.mAnswerUrlKey);
			teacherObj.put("textanswer", topicInfo.mTextAnswer);
			teacherObj.put("topictype", topicInfo.mTopicType);
			teacherObj.put("knowledgepoint", topicInfo.mKnowledgePoint);
			teacherObj.put("faultanilysis", topicInfo.mFaultAnilysis);
			teacherObj.put("importance", topicInfo.mImportance);
			teacherObj.put("errornum", topicInfo.mErrorNum);
			teacherObj.put("surmmarize", topicInfo.mSummarize);
			teacherObj.put("subjecttype", topicInfo.mSubjectType);
			teacherObj.put("createTime", topicInfo.mCreateTime);
			teacherObj.put("lastmodify", topicInfo.mLastModify);
			teacherObj.put("topicUploaded", topicInfo.mTopicBitmapUploaded);
			teacherObj.put("anwserUploaded", topicInfo.mAnswerBitmapUploaded);
			teacherObj.put("isParentTopic", topicInfo.mIsParentTopic);
			teacherObj.put("topicCategory", topicInfo.mTopicCategory);
			teacherObj.put("isDraft", topicInfo.isDraft);
			teacherObj.put("topicSource", topicInfo.topicSource);
			teacherObj.put("voiceMsgTime", topicInfo.mVoiceMsgTime);
			teacherObj.put("voiceMsgUrl", topicInfo.mVoiceMsgUrl);
			teacherObj.put("topicTag", topicInfo.topicTag);
			teacherObj.put("userid", userId);
			// deleteFlag is sent as the string 2, not as a number.
			teacherObj.put("deleteFlag", String.valueOf(2));
			
			jsonObject.put("dataType", "uploadTopic");
			jsonObject.put("topicInfo", teacherObj);
			
			// The server gets the whole payload as one JSON string in params, not as separate form
			// fields.
			map.put("params", jsonObject.toString());
			Log.debug("-----------ReqUploadTopic-----map:"+map);
			String resultEntity = NetworkUtils.executePost(this,map);
			Log.debug("-----------ReqUploadTopic----result:"+resultEntity);
			if(!TextUtils.isEmpty(resultEntity)){
				JSONObject mJsonObject = new JSONObject(resultEntity);
				int flag = mJsonObject.isNull("flag")?1:mJsonObject.optInt("flag");
				if(flag == 0){
					result = mJsonObject.isNull("result")?-1:mJsonObject.optInt("result");
					notifyListeners(157, this);
				}else{
					// A non-zero flag without msg falls back to a different default text than the
					// one set in the constructor.
					errorMsg = mJsonObject.isNull("msg")?"上传错题失败":mJsonObject.optString("msg");
					notifyListeners(158, this);
				}
			}else{
				notifyListeners(158, this);
			}
		} catch (Exception e) {
			// Any exception, whether from JSON or the network, replaces errorMsg with a timeout
			// message before 158 is reported.
			errorMsg = "网络超时";
			e.printStackTrace();
			notifyListeners(158, this);
		}			
	}
}
