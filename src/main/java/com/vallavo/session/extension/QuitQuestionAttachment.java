/*
 * Decodes an incoming question-related message into a CreateTopicInfo and a tip text, which
 * callers read through getTopicInfo and getTipMsg. parseData logs the raw JSON and hands it to
 * parseAnswerDetailData. That method copies the flat fields and resolves the original question id.
 * It then builds the comma-joined list of related question ids with getRepeatQuestionIds, and
 * attaches a MicroCourseInfo when a nested course object is present.
 */
package com.vallavo.session.extension;

import android.text.TextUtils;

import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.log.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *    退出提问自定义消息
 */
public class QuitQuestionAttachment extends CustomAttachment {
    /**
     * Both stay null until parseData receives a non-null object; tipMsg is written as a side
     * effect of parseAnswerDetailData.
     */
    private CreateTopicInfo topicInfo;
    private String tipMsg;

    QuitQuestionAttachment() {
        super(12);
    }



    public CreateTopicInfo getTopicInfo() {
        return topicInfo;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    @Override
    protected JSONObject packData() {
        return null;
    }


    @Override
    protected void parseData(JSONObject data) {
        Log.debug("-------data.toString() = " + data);
        // On null input the previous topicInfo and tipMsg are kept unchanged.
        if (data != null) {
            topicInfo = parseAnswerDetailData(data);
        }
    }

    /**
     * Builds a fresh CreateTopicInfo on every call, so nothing from an earlier parse carries over
     * into topicInfo.
     */
    private CreateTopicInfo parseAnswerDetailData(JSONObject data) {
        CreateTopicInfo createTopicInfo = new CreateTopicInfo();
        // When msg is absent or JSON null, a fixed default text is used instead.
        tipMsg = data.isNull("msg") ? "求讲错题" : data.optString("msg");
        // Absent or null keys map to null for strings and 0 for numbers, except parentId and
        // questionId, which default to -1. The checks below treat any id of 0 or less as missing.
        createTopicInfo.id = data.isNull("id") ? 0 : data.optInt("id");
        createTopicInfo.mTopUrlKey = data.isNull("topicUrl") ? null : data.optString("topicUrl");
        createTopicInfo.mAnswerUrlKey = data.isNull("answerUrl") ? null : data.optString("answerUrl");
        createTopicInfo.mTextAnswer = data.isNull("textAnswer") ? null : data.optString("textAnswer");
        createTopicInfo.mTopicType = data.isNull("topicType") ? null : data.optString("topicType");
        createTopicInfo.mKnowledgePoint = data.isNull("knowledgePoint") ? null : data.optString("knowledgePoint");
        createTopicInfo.mFaultAnilysis = data.isNull("faultAnilysis") ? null : data.optString("faultAnilysis");
        createTopicInfo.mImportance = data.isNull("importance") ? null : data.optString("importance");
        createTopicInfo.mErrorNum = data.isNull("errorNum") ? 0 : data.optInt("errorNum");
        createTopicInfo.mSummarize = data.isNull("surmmarize") ? null : data.optString("surmmarize");
        createTopicInfo.mSubjectType = data.isNull("subjectType") ? null : data.optString("subjectType");
        createTopicInfo.mVoiceMsgUrl = data.isNull("voiceMsgUrl") ? null : data.optString("voiceMsgUrl");
        createTopicInfo.mVoiceMsgTime =data.isNull("voiceMsgTime") ? null : data.optString("voiceMsgTime");
        createTopicInfo.topicTag =data.isNull("topicTag") ? null : data.optString("topicTag");
        createTopicInfo.similarTopicCount =data.isNull("similarTopicCount") ? 0 : data.optInt("similarTopicCount");
        createTopicInfo.mCreateTime  = data.isNull("createTimeForAnswer") ? 0 : data.optLong("createTimeForAnswer");
        createTopicInfo.answeringTime  = data.isNull("answeringTime") ? 0 : data.optLong("answeringTime");
        createTopicInfo.answeredTime  = data.isNull("answeredTime") ? 0 : data.optLong("answeredTime");
        createTopicInfo.oriQuestionId = data.isNull("parentId") ? -1 : data.optInt("parentId");
        createTopicInfo.questionId = data.isNull("questionId") ? -1 : data.optInt("questionId");

        createTopicInfo.complaint = data.isNull("complaint") ? null : data.optString("complaint");
        createTopicInfo.message = data.isNull("message") ? null : data.optString("message");
        createTopicInfo.messageFileId = data.isNull("messageFileId") ? 0 : data.optInt("messageFileId");

        createTopicInfo.estimatedTimes = data.isNull("estimatedTimes") ? null : data.optString("estimatedTimes");
        createTopicInfo.repeatFlag = data.isNull("repeatFlag") ? false : data.optBoolean("repeatFlag");

        // optJSONArray yields null when the key is missing or not an array, and
        // getRepeatQuestionIds turns that into an empty string.
        String repeatQuestionIds = getRepeatQuestionIds(data.optJSONArray("repeatQuestionIds"));

        // Falls back to questionId when parentId is missing or not positive; for example, parentId
        // absent and questionId 42 gives oriQuestionId 42.
        if(createTopicInfo.oriQuestionId <= 0){
            createTopicInfo.oriQuestionId = createTopicInfo.questionId;
        }

        // Puts the original id in front of the joined list when that id is positive. oriQuestionId
        // 5 with array [8, 9] gives "5,8,9", and oriQuestionId -1 with the same array gives "8,9".
        // An empty or missing array gives just the id, so the result is "-1" when neither parentId
        // nor questionId was sent.
        if(!TextUtils.isEmpty(repeatQuestionIds)){
            if(createTopicInfo.oriQuestionId > 0){
                createTopicInfo.repeatQuestionIds = createTopicInfo.oriQuestionId + "," + repeatQuestionIds;
            }else{
                createTopicInfo.repeatQuestionIds = repeatQuestionIds;
            }
        }else{
            createTopicInfo.repeatQuestionIds = String.valueOf(createTopicInfo.oriQuestionId);
        }

        createTopicInfo.answerId = data.isNull("answerId")? 0 : data.optInt("answerId");

        // The nested course object is optional; when it is absent or null, no course info is
        // attached here.
        JSONObject courseEntity = data.isNull("courseEntity") ? null : data.optJSONObject("courseEntity");
        if(courseEntity != null){
            MicroCourseInfo microCourseInfo = new MicroCourseInfo();
            // Unlike MicroCourseAttachment, a missing id or userId becomes -1 here rather than 0.
            microCourseInfo.courseId = courseEntity.isNull("id")? -1: courseEntity.optInt("id");
            microCourseInfo.createTime = courseEntity.isNull("createTime")? 0 : courseEntity.optLong("createTime");
            microCourseInfo.userId = courseEntity.isNull("userId")? -1 : courseEntity.optInt("userId");
            microCourseInfo.title = courseEntity.isNull("title")?"":courseEntity.optString("title");
            microCourseInfo.description = courseEntity.isNull("description")?"":courseEntity.optString("description");
            microCourseInfo.questionIds = courseEntity.isNull("questionIds")?"": courseEntity.optString("questionIds");
            microCourseInfo.coverId = courseEntity.isNull("coverId")?"":courseEntity.optString("coverId");
            microCourseInfo.subjectName = courseEntity.isNull("subjectName")?"":courseEntity.optString("subjectName");
            microCourseInfo.knowledgePoint = courseEntity.isNull("knowledgePoint")?"":courseEntity.optString("knowledgePoint");
            microCourseInfo.videoIds = courseEntity.isNull("newVideoIds")?"":courseEntity.optString("newVideoIds");
            microCourseInfo.price = courseEntity.isNull("price")? 0 :(float)courseEntity.optDouble("price");
            microCourseInfo.courseCode = courseEntity.isNull("courseCode")?"":courseEntity.optString("courseCode");
            microCourseInfo.videoPaths = courseEntity.isNull("videoPaths")?"":courseEntity.optString("videoPaths");
            // isDraft arrives as a boolean and is stored as 1 for true and as 0 for false or
            // absent.
            microCourseInfo.isDraft = courseEntity.isNull("isDraft")? 0 : (courseEntity.optBoolean("isDraft")?1:0);
            microCourseInfo.totalScore = courseEntity.isNull("totalScore")? "0":courseEntity.optString("totalScore");
            microCourseInfo.numberOfVotes = courseEntity.isNull("numberOfVotes")?0:courseEntity.optInt("numberOfVotes");
            // Same sharing rule as MicroCourseAttachment: a missing or null key, or the value 1,
            // means shareable.
            microCourseInfo.tempCanBeShared = (courseEntity.isNull("canBeShared") || courseEntity.optInt("canBeShared") == 1)?true:false;

            createTopicInfo.microCourseInfo = microCourseInfo;
        }
        return createTopicInfo;
    }

    /**
     * Joins every array element as text with commas, then strips the single trailing comma; for
     * example, [3, 4] builds "3,4," and returns "3,4". A null or empty array returns an empty
     * string.
     */
    private String getRepeatQuestionIds(JSONArray array) {
        String repeatQuestionIds = "";
        if(array != null && array.length() > 0){
            for(int i = 0; i < array.length(); i++){
                Log.debug("---------array.optString = " + array.optString(i));
                repeatQuestionIds = repeatQuestionIds + array.optString(i) + ",";
            }
            if(repeatQuestionIds.endsWith(",")){
                repeatQuestionIds = repeatQuestionIds.substring(0, repeatQuestionIds.length() - 1);
            }
        }
        return repeatQuestionIds;
    }

}
