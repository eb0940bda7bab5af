/*
 * Builds one of six topic operations as a JSON "params" string, posts it, and reports the outcome
 * to listeners as numeric event codes. Callers set the type, old answer URL, file URL and sync
 * flag through the setters before run, since run reads those fields once to choose both the
 * payload and the result handling. The response's "flag" decides success. After a successful
 * upload the server id is kept in resultId and, when markSyncNeeded was called, written into the
 * local topic record through the application model. Each notification passes this request itself,
 * so listeners can read getResultId or getTopicInfo.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 题目上传
 * 
 */
public class TopicUploadRequest extends Request {
	// 1为上传；2为编辑；3为更新答案；4为删除；5为清空草稿；6为删除图片
	private int requestType = 1; 
	/**
	 * Set to 1 only by markSyncNeeded; it matters only after a successful type-1 upload, where it
	 * triggers the local write-back.
	 */
	private int syncAfterUpload = 0;
	/**
	 * Server id of an uploaded topic, set from the response "result" after a successful type-1
	 * request; it is -1 when that field is null and stays 0 for every other type or outcome.
	 */
	private int resultId;
	/**
	 * Sent only by type 6 as "fileUrl"; it stays null unless setFileUrl is called first.
	 */
	private String fileUrl;

	private CreateTopicInfo topicInfo;
	private UserInfo userInfo;
	private ApplicationModel appModel;
	private Context context;
	/**
	 * Sent only by type 3 as "olderAnswerUrl", paired with the topic's current mAnswerUrlKey as
	 * "newAnswerUrl".
	 */
	private String olderAnswerUrl;

	public TopicUploadRequest(Context context, CreateTopicInfo topicInfo, UserInfo userInfo) {
		// The endpoint is looked up by the string form of this class, which is "class " followed
		// by the fully qualified name.
		super(ProtocolAddressManager.instance().getProtocolAddress(TopicUploadRequest.class.toString()));

		this.topicInfo = topicInfo;
		this.userInfo = userInfo;
		// The model is fetched once here but used only on the upload-and-sync path.
		appModel = ClientApplication.getInstance().getApplicationModel();
		this.context = context;
	}

	/**
	 * 1为上传；2为编辑；3为更新答案；4为删除；5为清空草稿；6为删除图片
	 * 
	 * @param requestType
	 */
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}
	
	
	public void setOlderAnswerUrl(String olderAnswerUrl) {
		this.olderAnswerUrl = olderAnswerUrl;
	}

	public CreateTopicInfo getTopicInfo() {
		return topicInfo;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public int getResultId() {
		return resultId;
	}

	/**
	 * 设置标志,标志本次异步请求之后需要同步
	 */
	public void markSyncNeeded() {
		syncAfterUpload = 1;
	}

	/**
	 * Payload building, the POST, response parsing and listener notification happen in one pass.
	 * Any exception from JSON building, the network call or parsing falls into the final catch and
	 * is reported as a failure event.
	 */
	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();

			JSONObject topicObject;
			JSONObject params = new JSONObject();
			// Type 1 sends the full topic without its id; the id read back from "result" becomes
			// resultId.
			if (requestType == 1) {
				topicObject = new JSONObject();

				topicObject.put("topicurl", topicInfo.mTopUrlKey);
				topicObject.put("answerurl", topicInfo.mAnswerUrlKey);
				topicObject.put("textanswer", topicInfo.mTextAnswer);
				topicObject.put("topictype", topicInfo.mTopicType);
				topicObject.put("knowledgepoint", topicInfo.mKnowledgePoint);
				topicObject.put("faultanilysis", topicInfo.mFaultAnilysis);
				topicObject.put("importance", topicInfo.mImportance);
				topicObject.put("errornum", topicInfo.mErrorNum);
				topicObject.put("surmmarize", topicInfo.mSummarize);
				topicObject.put("subjecttype", topicInfo.mSubjectType);
				topicObject.put("createTime", topicInfo.mCreateTime);
				topicObject.put("lastmodify", topicInfo.mLastModify);

				topicObject.put("topicUploaded", topicInfo.mTopicBitmapUploaded);
				topicObject.put("anwserUploaded", topicInfo.mAnswerBitmapUploaded);
				topicObject.put("isParentTopic", topicInfo.mIsParentTopic);
				topicObject.put("topicCategory", topicInfo.mTopicCategory);

				topicObject.put("userid", userInfo.pupilId);

				topicObject.put("isDraft", topicInfo.isDraft);
				topicObject.put("topicSource", topicInfo.topicSource);

				topicObject.put("voiceMsgTime", topicInfo.mVoiceMsgTime);
				topicObject.put("voiceMsgUrl", topicInfo.mVoiceMsgUrl);
				topicObject.put("topicTag", topicInfo.topicTag);

				params.put("dataType", "uploadTopic");
				params.put("topicInfo", topicObject);
				map.put("params", params.toString());
			} else if (requestType == 2) {
				// Type 2 sends the same fields as type 1 plus "id" and "isLearn".
				topicObject = new JSONObject();

				topicObject.put("id", topicInfo.id);
				topicObject.put("topicurl", topicInfo.mTopUrlKey);
				topicObject.put("answerurl", topicInfo.mAnswerUrlKey);
				topicObject.put("textanswer", topicInfo.mTextAnswer);
				topicObject.put("topictype", topicInfo.mTopicType);
				topicObject.put("knowledgepoint", topicInfo.mKnowledgePoint);
				topicObject.put("faultanilysis", topicInfo.mFaultAnilysis);
				topicObject.put("importance", topicInfo.mImportance);
				topicObject.put("errornum", topicInfo.mErrorNum);
				topicObject.put("surmmarize", topicInfo.mSummarize);
				topicObject.put("subjecttype", topicInfo.mSubjectType);
				topicObject.put("createTime", topicInfo.mCreateTime);
				topicObject.put("lastmodify", topicInfo.mLastModify);

				topicObject.put("topicUploaded", topicInfo.mTopicBitmapUploaded);
				topicObject.put("anwserUploaded", topicInfo.mAnswerBitmapUploaded);
				topicObject.put("isParentTopic", topicInfo.mIsParentTopic);
				topicObject.put("topicCategory", topicInfo.mTopicCategory);

				topicObject.put("userid", userInfo.pupilId);

				topicObject.put("isDraft", topicInfo.isDraft);
				topicObject.put("topicSource", topicInfo.topicSource);

				topicObject.put("voiceMsgTime", topicInfo.mVoiceMsgTime);
				topicObject.put("voiceMsgUrl", topicInfo.mVoiceMsgUrl);
				topicObject.put("topicTag", topicInfo.topicTag);
				// "isJjwUser" goes into the outer params object, next to "dataType", not into
				// topicObject.
				params.put("isJjwUser", false);
				topicObject.put("isLearn", topicInfo.isLearn);

				params.put("dataType", "updateTopic");
				params.put("topicInfo", topicObject);
				map.put("params", params.toString());
			}  else if (requestType == 3) {

				// Type 3 sends a flat params object with no nested topicInfo; the two answer URLs,
				// the topic URL and the user id are its only data.
				params.put("dataType", "updateTopicAnswer");
				params.put("olderAnswerUrl", olderAnswerUrl);
				params.put("newAnswerUrl", topicInfo.mAnswerUrlKey);
				params.put("topicurl", topicInfo.mTopUrlKey);

				params.put("userid", userInfo.pupilId);
				map.put("params", params.toString());

			} else if (requestType == 4) {
				// Type 4 sends the same fields as an upload; topicInfo.id is not part of the
				// payload and is only written to the log below.
				topicObject = new JSONObject();

				topicObject.put("topicurl", topicInfo.mTopUrlKey);
				topicObject.put("answerurl", topicInfo.mAnswerUrlKey);
				topicObject.put("textanswer", topicInfo.mTextAnswer);
				topicObject.put("topictype", topicInfo.mTopicType);
				topicObject.put("knowledgepoint", topicInfo.mKnowledgePoint);
				topicObject.put("faultanilysis", topicInfo.mFaultAnilysis);
				topicObject.put("importance", topicInfo.mImportance);
				topicObject.put("errornum", topicInfo.mErrorNum);
				topicObject.put("surmmarize", topicInfo.mSummarize);
				topicObject.put("subjecttype", topicInfo.mSubjectType);
				topicObject.put("createTime", topicInfo.mCreateTime);
				topicObject.put("lastmodify", topicInfo.mLastModify);

				topicObject.put("topicUploaded", topicInfo.mTopicBitmapUploaded);
				topicObject.put("anwserUploaded", topicInfo.mAnswerBitmapUploaded);
				topicObject.put("isParentTopic", topicInfo.mIsParentTopic);
				topicObject.put("topicCategory", topicInfo.mTopicCategory);

				topicObject.put("userid", userInfo.pupilId);

				topicObject.put("isDraft", topicInfo.isDraft);
				topicObject.put("topicSource", topicInfo.topicSource);

				topicObject.put("voiceMsgTime", topicInfo.mVoiceMsgTime);
				topicObject.put("voiceMsgUrl", topicInfo.mVoiceMsgUrl);
				topicObject.put("topicTag", topicInfo.topicTag);

				params.put("dataType", "deleteTopic");
				params.put("topicInfo", topicObject);
				Log.debug("testuser-------------topicId:" + topicInfo.id);
				map.put("params", params.toString());
			} else if (requestType == 5) {
				// Type 5 uses the key "userId" here, while the other types write "userid".
				params.put("dataType", "clearAllDraftTopics");
				params.put("userId", userInfo.pupilId);
				map.put("params", params.toString());
			} else if (requestType == 6) {
				params.put("dataType", "deletePicture");
				params.put("fileUrl", fileUrl);
				map.put("params", params.toString());
			}

			Log.debug("info----TopicUploadRequest---map = " + map.toString());
			// A null or empty result counts as no response and is handled by the final else branch
			// below.
			String result = NetworkUtils.executePost(this, map);

			Log.debug("info----TopicUploadRequest---result = " + result);

			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// A missing or null "flag" counts as error 1, so only an explicit 0 is success;
				// for example {"flag":0,"result":42} on an upload sets resultId to 42 and fires
				// event 157.
				int errorNo = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag");
				if (errorNo == 0) {
					if (requestType == 1) {
						// 成功,返回对应题目的服务器端Id
						resultId = jsonObject.isNull("result") ? -1 : jsonObject.optInt("result");
						notifyListeners(157, this);

						// 同步请求,将本地题目对应的服务器端Id做同步
						if (syncAfterUpload == 1) {
							// The in-memory topic takes the server id, and mNeedUpload becomes the
							// string "false" before the topic is written back under its topic URL.
							topicInfo.id = resultId;
							topicInfo.mNeedUpload = "false";
							// 取数据库中已记录的位图上传状态,写回时不覆盖
							CreateTopicInfo topicDetailInfo = appModel.getTopicByUrl(context, topicInfo.mTopUrlKey);
							if (topicDetailInfo != null) {
								topicInfo.mTopicBitmapUploaded = topicDetailInfo.mTopicBitmapUploaded;
								topicInfo.mTopicBitmapUploaded1 = topicDetailInfo.mTopicBitmapUploaded1;
								topicInfo.mTopicBitmapUploaded2 = topicDetailInfo.mTopicBitmapUploaded2;
								
								topicInfo.mAnswerBitmapUploaded = topicDetailInfo.mAnswerBitmapUploaded;
								topicInfo.mAnswerBitmapUploaded1 = topicDetailInfo.mAnswerBitmapUploaded1;
								topicInfo.mAnswerBitmapUploaded2 = topicDetailInfo.mAnswerBitmapUploaded2;
							}
							// The write-back is keyed by mTopUrlKey, the same key used for the
							// lookup above.
							appModel.updateTopicByUrl(context, topicInfo, topicInfo.mTopUrlKey, false);
						}
					} else if (requestType == 2) {
						// Success codes are 160 for edit, 311 for delete and 166 for clearing
						// drafts; a successful type 3 or 6 notifies nobody.
						notifyListeners(160, this);
					} else if (requestType == 4) {
						notifyListeners(311, this);
					} else if (requestType == 5) {
						notifyListeners(166, this);
					} else if (requestType == 6) {

					}
				} else {
					String errorMsg = jsonObject.isNull("msg") ? "" : jsonObject.optString("msg");
					// Failure codes pair with the success codes: 158 for upload, 159 for edit, 312
					// for delete and 167 for clearing drafts; types 3 and 6 fire nothing here.
					if (requestType == 1) {
						notifyListeners(158, this);
					} else if (requestType == 2) {
						notifyListeners(159, this);
					} else if (requestType == 4) {
						notifyListeners(312, this);
					} else if (requestType == 5) {
						notifyListeners(167, this);
					} else if (requestType == 6) {

					}
				}

			} else {
				// With no response, types 1, 2 and 4 report the same failure codes as a non-zero
				// flag, while types 3, 5 and 6 report nothing.
				if (requestType == 1) {
					notifyListeners(158, this);
				} else if (requestType == 2) {
					notifyListeners(159, this);
				} else if (requestType == 4) {
					notifyListeners(312, this);
				} else if (requestType == 5) {

				}

			}
		} catch (Exception e) {
			// Exceptions use a coarser mapping: 158 for upload, 122 for delete, and 159 for every
			// other type, including 3, 5 and 6.
			if (requestType == 1) {
				notifyListeners(158, this);
			} else if (requestType == 4) {
				notifyListeners(122, this);
			} else {
				notifyListeners(159, this);
			}
			e.printStackTrace();
		}
	}
}
