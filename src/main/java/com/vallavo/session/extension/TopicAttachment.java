/*
 * Carries one question topic as a custom message, converting a CreateTopicInfo to and from JSON.
 * The topic comes from the second constructor or is created lazily by parseData. packData writes
 * it out under the same keys that parseData reads back, and getTopicInfo and getKnowledge expose
 * the result.
 */
package com.vallavo.session.extension;

import com.telradex.cuotiben.common.CreateTopicInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题自定义消息
 */
public class TopicAttachment extends CustomAttachment {

    public CreateTopicInfo mTopicInfo;

    public TopicAttachment() {
        super(6);
    }


    public TopicAttachment(CreateTopicInfo topicInfo) {
        this();
        mTopicInfo = topicInfo;
    }

    /**
     * 消息的data
     */

    @Override
    protected JSONObject packData() {
        // Needs mTopicInfo to be set. A null string field is dropped from the object, and the
        // receiving parseData then reads it as an empty string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",     mTopicInfo.id);
            jsonObject.put("topicUrl",     mTopicInfo.mTopUrlKey);
            jsonObject.put("answerUrl",     mTopicInfo.mAnswerUrlKey);
            jsonObject.put("textAnswer",     mTopicInfo.mTextAnswer);
            jsonObject.put("topicType",     mTopicInfo.mTopicType);
            jsonObject.put("knowledgePoint",     mTopicInfo.mKnowledgePoint);
            jsonObject.put("faultAnilysis",     mTopicInfo.mFaultAnilysis);
            jsonObject.put("importance",     mTopicInfo.mImportance);
            jsonObject.put("errorNum",     mTopicInfo.mErrorNum);
            // Both directions use the key summarize, so this field round-trips between packData
            // and parseData.
            jsonObject.put("summarize",     mTopicInfo.mSummarize);
            jsonObject.put("subjectType",     mTopicInfo.mSubjectType);
            jsonObject.put("topicCategory",     mTopicInfo.mTopicCategory);
            jsonObject.put("topicSource",     mTopicInfo.topicSource);
            jsonObject.put("voiceMsgTime",     mTopicInfo.mVoiceMsgTime);
            jsonObject.put("voiceMsgUrl",     mTopicInfo.mVoiceMsgUrl);
            jsonObject.put("topicTag",     mTopicInfo.topicTag);
            jsonObject.put("isLearn",     mTopicInfo.isLearn);
            jsonObject.put("createTime",     mTopicInfo.mCreateTime);
            jsonObject.put("userId",     mTopicInfo.pupilId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 消息内容
     */

    @Override
    protected void parseData(JSONObject data) {
        // Reuses a topic passed to the constructor, overwriting its fields in place.
        if (mTopicInfo == null) {
            mTopicInfo = new CreateTopicInfo();
        }

        // No isNull checks are made here. The opt calls return 0 for a missing or non-numeric
        // number and an empty string for a missing text key, so defaults differ from
        // QuitQuestionAttachment, where missing strings stay null.
        mTopicInfo.id = data.optInt("id");
        mTopicInfo.mTopUrlKey = data.optString("topicUrl");
        mTopicInfo.mAnswerUrlKey = data.optString("answerUrl");
        mTopicInfo.mTextAnswer = data.optString("textAnswer");
        mTopicInfo.mTopicType = data.optString("topicType");
        mTopicInfo.mKnowledgePoint = data.optString("knowledgePoint");
        mTopicInfo.mFaultAnilysis = data.optString("faultAnilysis");
        mTopicInfo.mImportance = data.optString("importance");
        mTopicInfo.mErrorNum = data.optInt("errorNum");
        mTopicInfo.mSummarize = data.optString("summarize");
        mTopicInfo.mSubjectType = data.optString("subjectType");
        mTopicInfo.mTopicCategory = data.optString("topicCategory");
        mTopicInfo.topicSource = data.optString("topicSource");
        mTopicInfo.mVoiceMsgTime = data.optString("voiceMsgTime");
        mTopicInfo.mVoiceMsgUrl = data.optString("voiceMsgUrl");
        mTopicInfo.topicTag =data.optString("topicTag");
        mTopicInfo.isLearn = data.optInt("isLearn");
        mTopicInfo.mCreateTime = data.optLong("createTime");
        mTopicInfo.pupilId = data.optInt("userId");
    }

    public CreateTopicInfo getTopicInfo(){
        return mTopicInfo;
    }

    /**
     * Requires mTopicInfo to be set by a constructor or by parseData.
     */
    public String getKnowledge() {
        return mTopicInfo.mKnowledgePoint;
    }
}
