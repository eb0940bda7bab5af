/*
 * Fetches a pupil's topics for one subject, drops entries that repeat a topic URL, and replaces
 * every topic in the local database with the parsed list. run sends the request as a single params
 * field holding a JSON object, checks the reply's flag and result array, and calls parseTopic for
 * each entry, which fills the shared topics and topicUrls lists. Only after the whole array is
 * parsed does run delete the stored topics and insert the new ones. Listeners get 113 when the
 * flag is 0 and 114 otherwise, and getErrorMsg carries the server's msg when one was sent.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取错题数据并插入本地库
 *
 */
public class ReqGetTopicList extends Request {
	private Context context;
	private int pupilId;
	private String subjectType;
	private String errorMsg;
	/**
	 * Created in run only when the result array is non-empty, and parseTopic needs both lists to
	 * exist before it is called.
	 */
	private List<CreateTopicInfo> topics;
	private List<String> topicUrls;//过滤相同的错题数据
	
	public ReqGetTopicList(Context c,int pId,String sType) {
		super(ProtocolAddressManager.instance()
				.getProtocolAddress(ReqGetTopics.class.toString()));
		context = c;
		pupilId = pId;
		subjectType = sType;
		errorMsg = "获取错题失败";
	}

	public String getErrorMsg() {
		return errorMsg;
	}
	
	
	@Override
	public void run() {
		// The parameters travel as one JSON string under the params key, not as separate form
		// fields.
		JSONObject object = new JSONObject();//请求参数
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			object.put("dataType", "getTopics");
			object.put("pupilId", pupilId);
			object.put("subjectType", subjectType);
			map.put("params", object.toString());
			Log.debug("------ReqGetTopicList----------map = "+ map.toString());
			String resultStr = NetworkUtils.executePost(this, map);
			Log.debug("------ReqGetTopicList----------result = "+ resultStr);
			if(!TextUtils.isEmpty(resultStr)){
				JSONObject result = new JSONObject(resultStr);
				// A missing or null flag counts as 1 and takes the failure branch.
				int flag = result.isNull("flag") ? 1 : result.optInt("flag");
				if(flag == 0){
					JSONArray topicArray = result.getJSONArray("result");
					// An empty array skips the database step, so the stored topics stay as they
					// were and 113 is still sent.
					if(topicArray != null && topicArray.length() > 0){
						topics = new ArrayList<CreateTopicInfo>(topicArray.length());
						topicUrls = new ArrayList<String>(topicArray.length());
						
						long start = System.currentTimeMillis();
						// All entries are parsed before the database is touched, so an entry that
						// throws here reaches the catch and leaves the local topics intact.
						for (int i = 0, length = topicArray.length(); i < length; i++) {
							parseTopic(topicArray.getJSONObject(i));
						}
						//insert local db
						ClientApplication.getInstance2().getApplicationModel()
						.deleteAllTopics(context);
						// deleteAllTopics runs just before this, so the local table ends up
						// holding only the deduplicated list.
						ClientApplication.getInstance2().getApplicationModel()
						.insertTopics(context, topics);
						
						Log.debug("-----endTime = "+ (System.currentTimeMillis() - start));
					}
					notifyListeners(113,this);
				}else{
					// A server msg replaces the default text only when it is present and not null.
					errorMsg = result.isNull("msg") ? errorMsg : result.optString("msg");
					notifyListeners(114,this);
				}
			}else{
				notifyListeners(114,this);
			}
		} catch (Exception e) {
			notifyListeners(114,this);
			e.printStackTrace();
		}
	}
	
	/**
	 * Entries whose topicurl was already seen are ignored, so the first one wins, and entries with
	 * a missing or null topicurl all share "" and only the first of them is kept.
	 */
	private void parseTopic(JSONObject o) {
		CreateTopicInfo topic = new CreateTopicInfo();
		topic.id = o.isNull("id") ? -1 : o.optInt("id");
		topic.mTopUrlKey = o.isNull("topicurl") ? "" : o.optString("topicurl");
		if (!topicUrls.contains(topic.mTopUrlKey)) {//避免插入相同的错题数据
			topic.mAnswerUrlKey = o.isNull("answerurl") ? "" : o.optString("answerurl");
			topic.mSubjectType = o.isNull("subjecttype") ? "" : o.optString("subjecttype");
			topic.mTextAnswer = o.isNull("textanswer") ? "" : o.optString("textanswer");
			topic.mTopicType = o.isNull("topictype") ? "" : o.optString("topictype");
			topic.mKnowledgePoint = o.isNull("knowledgepoint") ? "" : o.optString("knowledgepoint");
			topic.mFaultAnilysis = o.isNull("faultanilysis") ? "" : o.optString("faultanilysis");
			topic.mImportance = o.isNull("importance") ? "" : o.optString("importance");
			topic.mErrorNum = o.isNull("errornum") ? 0 : o.optInt("errornum");
			topic.mSummarize = o.isNull("surmmarize") ? "" : o.optString("surmmarize");
			topic.mCreateTime = o.isNull("createTime") ? 0 : o.optLong("createTime");
			// A value below 10000000000 in magnitude divides to 0 and is multiplied by 1000, so
			// 1500000000 becomes 1500000000000, while 1500000000000 divides to 150 and is kept as
			// is.
			topic.mCreateTime = topic.mCreateTime / 10000000000l == 0 ? topic.mCreateTime * 1000l : topic.mCreateTime;
			topic.mLastModify = o.isNull("lastmodify") ? 0 : o.optLong("lastmodify");
			topic.mIsParentTopic = o.isNull("isParentTopic") ? 0 : o.optInt("isParentTopic");
			topic.mTopicCategory = o.isNull("topicCategory") ? "" : o.optString("topicCategory");
			topic.pupilId = o.isNull("userid") ? -1 : o.optInt("userid");
			topic.isDraft = o.isNull("isDraft") ? 0 : o.optInt("isDraft");
			topic.topicSource = o.isNull("topicSource") ? "" : o.optString("topicSource");
			topic.mVoiceMsgTime = o.isNull("voiceMsgTime") ? "" : o.optString("voiceMsgTime");
			topic.mVoiceMsgUrl = o.isNull("voiceMsgUrl") ? "" : o.optString("voiceMsgUrl");
			topic.isLearn = o.isNull("isLearn") ? 1 : o.optInt("isLearn");
			topic.topicTag = o.isNull("topicTag") ? "" : o.optString("topicTag");
			topic.teacherId = o.isNull("teacherId") ? 0 : o.optInt("teacherId");
			
			// These upload-state fields get fixed values for every topic from this reply rather
			// than values read from the JSON.
			topic.mNeedUpload = "false";
			topic.mVoiceFileUploaded = 0;
			
			topic.mTopicBitmapUploaded = -1;
			topic.mTopicBitmapUploaded1 = -1;
			topic.mTopicBitmapUploaded2 = -1;
			
			topic.mAnswerBitmapUploaded = -1;
			topic.mAnswerBitmapUploaded1 = -1;
			topic.mAnswerBitmapUploaded2 = -1;
			
			topics.add(topic);
			// The URL is recorded only after the add, so later entries with the same URL are
			// skipped.
			topicUrls.add(topic.mTopUrlKey);
		}
	}
}
