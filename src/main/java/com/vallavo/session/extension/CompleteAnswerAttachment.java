/*
 * Turns the payload of a type-13 custom message into a CreateTopicInfo and a tip text, with debug
 * logging added. It uses the same key mapping, defaults and repeat-id merging as
 * AnswerQuestionAttachment. parseData logs the raw payload, then passes a non-null one to
 * parseAnswerDetailData, which fills the info object and an optional nested MicroCourseInfo.
 * getRepeatQuestionIds flattens the repeatQuestionIds array into a comma list that is merged with
 * the question id. packData returns null, so this class sends nothing.
 */
package com.vallavo.session.extension;

import android.text.TextUtils;

import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.log.Log;

import org.json.JSONArray;
import org.json.JSONObject;

// 回答解题完成后推送微课自定义消息扩展
public class CompleteAnswerAttachment extends CustomAttachment {

    private String tipMsg;
    /**
     * Stays null until parseData receives a non-null payload.
     */
    private CreateTopicInfo topicInfo;

    /**
     * Package-private because CustomAttachParser creates this class for type 13.
     */
    CompleteAnswerAttachment() {
        super(13);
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
        // Logged before the null check. String concatenation prints a null payload as "null"
        // instead of failing.
        Log.b("-------data.toString() = " + data);
        if (data != null) {
            topicInfo = parseAnswerDetailData(data);
        }
    }

    /**
     * Each call creates a new CreateTopicInfo and overwrites tipMsg. A key that is missing or JSON
     * null takes the default on the left of each ternary.
     */
    private CreateTopicInfo parseAnswerDetailData(JSONObject data) {
        CreateTopicInfo info = new CreateTopicInfo();
        tipMsg = data.isNull("msg") ? "求讲错题" : data.optString("msg");
        info.id = data.isNull("id") ? null : data.optInt("id");
        info.mTopUrlKey = data.isNull("topicUrl") ? null : data.optString("topicUrl");
        info.mAnswerUrlKey = data.isNull("answerUrl") ? null : data.optString("answerUrl");
        info.mTextAnswer = data.isNull("textAnswer") ? null : data.optString("textAnswer");
        info.mTopicType = data.isNull("topicType") ? null : data.optString("topicType");
        info.mKnowledgePoint = data.isNull("knowledgePoint") ? null : data.optString("knowledgePoint");
        info.mFaultAnilysis = data.isNull("faultAnilysis") ? null : data.optString("faultAnilysis");
        info.mImportance = data.isNull("importance") ? null : data.optString("importance");
        info.mErrorNum = data.isNull("errorNum") ? 0 : data.optInt("errorNum");
        info.mSummarize = data.isNull("surmmarize") ? null : data.optString("surmmarize");
        info.mSubjectType = data.isNull("subjectType") ? null : data.optString("subjectType");
        info.mVoiceMsgUrl = data.isNull("voiceMsgUrl") ? null : data.optString("voiceMsgUrl");
        info.mVoiceMsgTime = data.isNull("voiceMsgTime") ? null : data.optString("voiceMsgTime");
        info.topicTag = data.isNull("topicTag") ? null : data.optString("topicTag");
        info.similarTopicCount = data.isNull("similarTopicCount") ? 0 : data.optInt("similarTopicCount");
        // The creation time comes from createTimeForAnswer.
        info.mCreateTime = data.isNull("createTimeForAnswer") ? 0 : data.optLong("createTimeForAnswer");
        info.answeringTime = data.isNull("answeringTime") ? 0 : data.optLong("answeringTime");
        info.answeredTime = data.isNull("answeredTime") ? 0 : data.optLong("answeredTime");
        // -1 stands for "no parent" until the fallback below replaces it.
        info.oriQuestionId = data.isNull("parentId") ? -1 : data.optInt("parentId");
        info.questionId = data.isNull("questionId") ? -1 : data.optInt("questionId");
        info.complaint = data.isNull("complaint") ? null : data.optString("complaint");
        info.message = data.isNull("message") ? null : data.optString("message");
        info.messageFileId = data.isNull("messageFileId") ? 0 : data.optInt("messageFileId");
        info.estimatedTimes = data.isNull("estimatedTimes") ? null : data.optString("estimatedTimes");
        info.repeatFlag = data.isNull("repeatFlag") ? false : data.optBoolean("repeatFlag");
        String repeatIds = getRepeatQuestionIds(data.optJSONArray("repeatQuestionIds"));
        // Any parent id of 0 or below falls back to questionId. Example: parentId 0 and questionId
        // 42 give 42.
        if (info.oriQuestionId <= 0) {
            info.oriQuestionId = info.questionId;
        }
        // Example: oriQuestionId 42 and the array [5, 6] give "42,5,6". With oriQuestionId -1 the
        // list is just "5,6". An empty list gives "42", or "-1" when no id was present.
        if (!TextUtils.isEmpty(repeatIds)) {
            if (info.oriQuestionId > 0) {
                info.repeatQuestionIds = info.oriQuestionId + "," +repeatIds;
            }else {
                info.repeatQuestionIds = repeatIds;
            }
        } else {
            info.repeatQuestionIds = String.valueOf(info.oriQuestionId);
        }
        info.answerId = data.isNull("answerId") ? 0 : data.optInt("answerId");//答案ID
        // courseEntity must be a JSON object. optJSONObject returns null for any other value, and
        // then no MicroCourseInfo is attached.
        JSONObject courseData = data.isNull("courseEntity") ? null : data.optJSONObject("courseEntity");
        if (null != courseData) {
            MicroCourseInfo mci = new MicroCourseInfo();
            mci.courseId = courseData.isNull("id") ? -1 : courseData.optInt("id");
            mci.createTime = courseData.isNull("createTime") ? 0 : courseData.optLong("createTime");
            mci.userId = courseData.isNull("userId") ? -1 : courseData.optInt("userId");
            mci.title = courseData.isNull("title") ? "" : courseData.optString("title");
            mci.description = courseData.isNull("description") ? "" : courseData.optString("description");
            mci.questionIds = courseData.isNull("questionIds") ? "" : courseData.optString("questionIds");
            mci.coverId = courseData.isNull("coverId") ? "" : courseData.optString("coverId");
            mci.subjectName = courseData.isNull("subjectName") ? "" : courseData.optString("subjectName");
            mci.knowledgePoint = courseData.isNull("knowledgePoint") ? "" : courseData.optString("knowledgePoint");
            mci.videoIds = courseData.isNull("newVideoIds") ? "" : courseData.optString("newVideoIds");
            // The price is read as a double and narrowed to float. An absent price gives 0.
            mci.price = courseData.isNull("price") ? 0 : (float) courseData.optDouble("price");
            mci.courseCode = courseData.isNull("courseCode") ? "" : courseData.optString("courseCode");
            mci.videoPaths = courseData.isNull("videoPaths") ? "" : courseData.optString("videoPaths");
            // The boolean draft flag becomes 1 or 0.
            mci.isDraft = courseData.isNull("isDraft") ? 0 : (courseData.optBoolean("isDraft") ? 1 : 0);
            mci.totalScore = courseData.isNull("totalScore") ? "0" : courseData.optString("totalScore");
            mci.numberOfVotes = courseData.isNull("numberOfVotes") ? 0 : courseData.optInt("numberOfVotes");
            // A missing or null canBeShared counts as shareable. Otherwise only an integer value
            // of 1 does.
            mci.tempCanBeShared = (courseData.isNull("canBeShared") || courseData.optInt("canBeShared") == 1) ? true : false;
            info.microCourseInfo = mci;
        }
        return info;
    }

    /**
     * Joins the elements as strings with commas and trims the trailing comma, so [5, 6] becomes
     * "5,6". A null or empty array returns an empty string.
     */
    private String getRepeatQuestionIds(JSONArray jsonArray) {
        String idstrings = "";
        if (null != jsonArray && jsonArray.length() > 0) {
            for (int i = 0 ; i < jsonArray.length() ; i ++) {
                // Logs each element before it is appended.
                Log.b("---------array.optString = " + jsonArray.optString(i));
                idstrings += jsonArray.optString(i)+",";
            }
            if (idstrings.endsWith(",")) {
                idstrings = idstrings.substring(0, idstrings.length()-1);
            }
        }
        return idstrings;
    }
}
