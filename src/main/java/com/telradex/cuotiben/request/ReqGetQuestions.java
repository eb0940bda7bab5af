/*
 * Fetches one page of a pupil's questions for a subject and converts each entry into a
 * CreateTopicInfo. When an entry carries a courseEntity object, a MicroCourseInfo is attached to
 * it. run builds the post, checks the flag, and calls parseTopic for every object in the data
 * array. parseTopic appends to the shared topicList that getTopicList returns. Listeners get 310
 * after a zero flag. They get 311, with errorMessage set, for an empty reply, a non-zero or
 * missing flag, or an exception.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  请求题目集合
 */
public class ReqGetQuestions extends Request {
    private int pupilId;
    private String subjectName;
    /**
     * Created once in the constructor and only appended to, so running the same instance again
     * adds the new page after the old entries.
     */
    private List<CreateTopicInfo> topicList;
    private String errorMessage;
    private int pageNum; // 页码

    public ReqGetQuestions(int pupilId, String subjectName,int pageNum) {
        super("https://51study.51cth.com/LoginServer/aq/pupil/findQuestions.json");
        this.pupilId = pupilId;
        this.subjectName = subjectName;
        this.pageNum = pageNum;
        errorMessage = "获取信息失败";
        topicList = new ArrayList<CreateTopicInfo>();
    }

    public List<CreateTopicInfo> getTopicList(){
        return topicList;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void run() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pupilId", String.valueOf(pupilId));
        map.put("subjectName", subjectName);
        map.put("_pageNum",String.valueOf(pageNum));
        // The page size is fixed at 10 per request.
        map.put("_pageSize", String.valueOf(10));
        try {
            Log.debug("------ReqGetQuestions----------map = " + map.toString());
            String result = NetworkUtils.executePost(this, map);
            Log.debug("------ReqGetQuestions----------result = " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject joData = new JSONObject(result);
                // A missing or null flag is read as 1, so only an explicit 0 counts as success.
                int flag = joData.isNull("flag") ? 1 : joData.optInt("flag");
                if (flag == 0) {
                    // optJSONArray returns null when data is missing or is not an array. That
                    // case, and an empty array, both still report 310 with no topics added.
                    JSONArray jaData = joData.optJSONArray("data");
                    if (jaData != null && jaData.length() > 0) {
                        for (int i = 0; i < jaData.length(); i++) {
                            JSONObject obj = jaData.optJSONObject(i);
                            // Entries that are not JSON objects are skipped without affecting the
                            // rest.
                            if (obj != null){
                                parseTopic(obj);
                            }
                        }
                    }
                    notifyListeners(310, this);
                } else {
                    // The default message is replaced only by a non-null msg from the reply.
                    errorMessage = joData.isNull("msg") ? errorMessage : joData.optString("msg");
                    notifyListeners(311, this);
                }
            }else{
                notifyListeners(311, this);
            }
        } catch (Exception e) {
            notifyListeners(311, this);
            e.printStackTrace();
        }
    }

    /**
     * Null or missing JSON values get fixed defaults: strings become null, counts, ids and times
     * become 0, questionId and totalEvaluationValue become -1, and booleans become false. Every
     * parsed topic is appended to topicList, even one whose id is 0.
     */
    private void parseTopic(JSONObject jsonObj) {
        int id;
        MicroCourseInfo info;
        CreateTopicInfo topicInfo = new CreateTopicInfo();
        id = jsonObj.isNull("id") ? 0 : jsonObj.optInt("id");
        topicInfo.id = id;
        topicInfo.mTopUrlKey = jsonObj.isNull("topicUrl") ? null : jsonObj
                .optString("topicUrl");
        topicInfo.mAnswerUrlKey = jsonObj.isNull("answerUrl") ? null : jsonObj
                .optString("answerUrl");
        topicInfo.mTextAnswer = jsonObj.isNull("textAnswer") ? null : jsonObj
                .optString("textAnswer");
        topicInfo.mTopicType = jsonObj.isNull("topicType") ? null : jsonObj
                .optString("topicType");
        topicInfo.mKnowledgePoint = jsonObj.isNull("knowledgePoint") ? null : jsonObj
                .optString("knowledgePoint");
        topicInfo.mFaultAnilysis = jsonObj.isNull("faultAnilysis") ? null : jsonObj
                .optString("faultAnilysis");
        topicInfo.mImportance = jsonObj.isNull("importance") ? null : jsonObj
                .optString("importance");
        topicInfo.mErrorNum = jsonObj.isNull("errorNum") ? 0 : jsonObj
                .optInt("errorNum");
        // Read under the key surmmarize exactly as written; renaming it here would stop this field
        // from being filled.
        topicInfo.mSummarize = jsonObj.isNull("surmmarize") ? null : jsonObj
                .optString("surmmarize");
        topicInfo.mSubjectType = jsonObj.isNull("subjectType") ? null : jsonObj
                .optString("subjectType");
        topicInfo.mVoiceMsgUrl = jsonObj.isNull("voiceMsgUrl") ? null : jsonObj
                .optString("voiceMsgUrl");
        topicInfo.mVoiceMsgTime = jsonObj.isNull("voiceMsgTime") ? null : jsonObj
                .optString("voiceMsgTime");
        topicInfo.topicTag = jsonObj.isNull("topicTag") ? null : jsonObj
                .optString("topicTag");
        topicInfo.similarTopicCount = jsonObj.isNull("similarTopicCount") ? 0 : jsonObj.optInt("similarTopicCount");

        // mCreateTime is filled from createTimeForAnswer, not from a createTime key.
        topicInfo.mCreateTime = jsonObj.isNull("createTimeForAnswer") ? 0 : jsonObj.optLong("createTimeForAnswer");
        topicInfo.answeringTime = jsonObj.isNull("answeringTime") ? 0 : jsonObj
                .optLong("answeringTime");
        topicInfo.answeredTime = jsonObj.isNull("answeredTime") ? 0 : jsonObj
                .optLong("answeredTime");
        topicInfo.questionId = jsonObj.isNull("questionId") ? -1 : jsonObj
                .optInt("questionId");
        topicInfo.complaint = jsonObj.isNull("complaint") ? null : jsonObj
                .optString("complaint");
        topicInfo.message = jsonObj.isNull("message") ? null : jsonObj
                .optString("message");
        topicInfo.messageFileId = jsonObj.isNull("messageFileId") ? 0 : jsonObj
                .optInt("messageFileId");
        topicInfo.estimatedTimes = jsonObj.isNull("estimatedTimes") ? null : jsonObj
                .optString("estimatedTimes");
        topicInfo.isAutoMatch = jsonObj.isNull("isAutoMatch") ? false :jsonObj.optBoolean("isAutoMatch");
        topicInfo.repeatFlag = jsonObj.isNull("repeatFlag")? false : jsonObj.optBoolean("repeatFlag");
        // joinIds returns null for a missing or empty array, so repeatQuestionIds is null rather
        // than "" in that case.
        topicInfo.repeatQuestionIds = joinIds(jsonObj.optJSONArray("repeatQuestionIds"));
        topicInfo.answerId = jsonObj.isNull("answerId") ? 0 : jsonObj
                .optInt("answerId");
        // The key is read in this mixed case, totalevaluationValue; -1 marks a missing value.
        topicInfo.totalEvaluationValue = jsonObj.isNull("totalevaluationValue") ? -1 : jsonObj
                .optInt("totalevaluationValue");
        topicInfo.deleteFlag = jsonObj.isNull("deleteFlag") ? 0 : jsonObj.optInt("deleteFlag");
        Log.debug("---------topicInfo.answerId = " + topicInfo.answerId);
        info = null;
        JSONObject jobjCourse = null;
        // Checking isNull first makes a JSON null courseEntity behave the same as an absent one,
        // so microCourseInfo stays unset.
        if (!jsonObj.isNull("courseEntity")) {
            jobjCourse = jsonObj.optJSONObject("courseEntity");
        }
        if (jobjCourse != null) {
            info = new MicroCourseInfo();
            // Here a missing id or userId defaults to -1, while missing strings default to "".
            info.courseId = jobjCourse.isNull("id") ? -1 : jobjCourse
                    .optInt("id");
            info.createTime = jobjCourse.isNull("createTime") ? 0 : jobjCourse
                    .optLong("createTime");
            info.userId = jobjCourse.isNull("userId") ? -1 : jobjCourse
                    .optInt("userId");
            info.title = jobjCourse.isNull("title") ? "" : jobjCourse
                    .optString("title");
            info.description = jobjCourse.isNull("description") ? "" : jobjCourse
                    .optString("description");
            info.questionIds = jobjCourse.isNull("questionIds") ? "" : jobjCourse
                    .optString("questionIds");
            info.coverId = jobjCourse.isNull("coverId") ? "" : jobjCourse
                    .optString("coverId");
            info.subjectName = jobjCourse.isNull("subjectName") ? "" : jobjCourse
                    .optString("subjectName");
            info.knowledgePoint = jobjCourse.isNull("knowledgePoint") ? ""
                    : jobjCourse.optString("knowledgePoint");
            info.videoIds = jobjCourse.isNull("newVideoIds") ? "" : jobjCourse
                    .optString("newVideoIds");
            // The price is read as a double and narrowed to float; a missing price becomes 0.
            info.price = (float) (jobjCourse.isNull("price") ? 0 : jobjCourse
                    .optDouble("price"));
            info.courseCode = jobjCourse.isNull("courseCode") ? "" : jobjCourse
                    .optString("courseCode");
            info.videoPaths = jobjCourse.isNull("videoPaths") ? "" : jobjCourse
                    .optString("videoPaths");
            // The boolean isDraft is stored as an int: true becomes 1, and false or missing
            // becomes 0.
            info.isDraft = jobjCourse.isNull("isDraft") ? 0 : jobjCourse.optBoolean("isDraft") ? 1 : 0;
            info.username = jobjCourse.isNull("username") ? "" : jobjCourse
                    .optString("username");
            // totalScore is kept as text, with "0" when it is missing.
            info.totalScore = jobjCourse.isNull("totalScore") ? "0" : jobjCourse.optString("totalScore");
            info.numberOfVotes = jobjCourse.isNull("numberOfVotes") ? 0 : jobjCourse.optInt("numberOfVotes");
            // tempCanBeShared is true when canBeShared is null or missing, or equal to 1. For
            // example, 0 or 2 gives false.
            info.tempCanBeShared = jobjCourse.isNull("canBeShared") || (jobjCourse.optInt("canBeShared") == 1);
            topicInfo.microCourseInfo = info;
        } else {
            Log.debug("-------------jsonObj == null");
        }
        topicList.add(topicInfo);
    }

    /**
     * Appends each element's string form followed by a comma, then strips the final comma. For
     * example, [12, 34] gives "12,34" and [7] gives "7". The endsWith check holds whenever the
     * loop has run, since each pass adds a comma.
     */
    private String joinIds(JSONArray jaIds) {
        String ids = null;
        if (jaIds != null && jaIds.length() > 0){
            ids = "";
            for (int i = 0; i < jaIds.length(); i++) {
                ids += jaIds.optString(i)+",";
            }
            if (ids.endsWith(",")){
                ids = ids.substring(0,ids.length()-1);
            }
        }
        return ids;
    }
}
