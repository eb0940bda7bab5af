/*
 * Fetches topic records for a pupil from the server in one of five modes chosen by requestType. It
 * parses the JSON reply into CreateTopicInfo objects and reports the outcome to listeners by event
 * code. Modes 0 to 2 send a JSON string under "params" to the address looked up for this class.
 * Modes 3 and 4 switch to a fixed URL and send flat form fields. Mode 3 fills the single topicInfo
 * and signals 201 or 202. Every other mode fills the topics list, saving each entry through the
 * application model, and signals 113 or 114; callers set topicId before running mode 3 and read
 * the getters after the event arrives.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.StudyPlanInfoForNew;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @comment Request for Getting the user's error topic questions.
 */
public class ReqGetTopics extends Request {

    /**
     * Used only to persist each topic parsed by the two list parsers; mode 3 results are not saved
     * through it.
     */
    private ApplicationModel appModel;
    private int pupilId;
    private Context context;

    private String subjectType;
    private String topicId;

    /**
     * Filled by parseTopicList or parseTeacherTopicList and never cleared, so running the same
     * request twice appends a second copy of the results.
     */
    private List<CreateTopicInfo> topics = new ArrayList<CreateTopicInfo>();
    /**
     * Filled in place by parseTopicDetail. Scalar fields are overwritten on each parse, but the
     * study plan and course lists are appended to when they already exist.
     */
    private CreateTopicInfo topicInfo = new CreateTopicInfo();

    private BitmapCacheUtil bitmapCache = null;

    /**
     * Selects the mode in run: 0, 1 and 2 use the "result" list reply, 3 fetches one topic, 4
     * fetches teacher topics. Any other value sends an empty map and is handled like modes 0 to 2.
     */
    private int requestType;

    /**
     * The base address comes from ProtocolAddressManager keyed by this class name; modes 3 and 4
     * replace it in run through setUrl.
     */
    public ReqGetTopics(Context context, int pupilId, String subjectType, int requestType) {
        super(ProtocolAddressManager.instance().getProtocolAddress(ReqGetTopics.class.toString()));
        this.pupilId = pupilId;
        this.subjectType = subjectType;
        this.appModel = ClientApplication.getInstance2().getApplicationModel();
        this.context = context;
        this.requestType = requestType;
        bitmapCache = new BitmapCacheUtil(context);
        bitmapCache.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);
    }

    /**
     * Read only by mode 3, which sends it as "topic_id"; the other modes ignore it.
     */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * Holds results for every mode except 3; read it after event 113.
     */
    public List<CreateTopicInfo> getTopics() {
        return topics;
    }

    /**
     * Holds the mode 3 result; read it after event 201.
     */
    public CreateTopicInfo getTopicInfo() {
        return topicInfo;
    }

    /**
     * Builds the request map for the chosen mode, posts it, and picks the event from the reply.
     * Every path ends in exactly one notifyListeners call: on success, on a non-zero flag, on an
     * empty reply, or from the catch.
     */
    @Override
    public void run() {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            JSONObject obj = new JSONObject();

            // Mode 0 is the only one that sends subjectType; mode 1 sends just the pupil id.
            if (requestType == 0) {
                obj.put("dataType", "getTopics");
                obj.put("pupilId", pupilId);
                obj.put("subjectType", subjectType);
                map.put("params", obj.toString());
            } else if (requestType == 1) {
                obj.put("dataType", "getParentTopics");
                obj.put("pupilId", pupilId);
                map.put("params", obj.toString());
            } else if (requestType == 2) {
                // Mode 2 sends the same id under the key "userId" rather than "pupilId".
                obj.put("dataType", "getDraftTopics");
                obj.put("userId", pupilId);
                map.put("params", obj.toString());
            } else if (requestType == 3) {
                // Unlike modes 0 to 2, the fields go straight into the form map rather than being
                // wrapped in a "params" JSON string.
                setUrl("https://service.example//LoginServer/px.json");
                map.put("dataType", "find_topic_by_id");
                map.put("topic_id", topicId);
            } else if (requestType == 4) {
                setUrl("https://service.example//LoginServer/px.json");
                map.put("dataType", "synchronize_teacher_topic");
                // The map holds strings only, so the int id is converted here.
                map.put("pupilId", String.valueOf(pupilId));
            }

            Log.debug("devuser------ReqGetTopics----------map=" + map);


            String result = NetworkUtils.executePost(this, map);
            Log.debug("devuser------ReqGetTopics---------result=" + result);

            // A null or empty reply reports 114 in every mode.
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                // Defaults to 1 so that a reply with no "flag" is treated as failure; only a flag
                // of 0 counts as success.
                int flag = 1;
                if (!json.isNull("flag")) {
                    flag = json.optInt("flag");
                }
                if (requestType == 3) {
                    if (flag == 0) {
                        // If "data" is missing or not an object, parseTopicDetail does nothing and
                        // 201 is still sent with topicInfo unchanged. Parse errors are caught
                        // inside parseTopicDetail, so they also end in 201, with only part of
                        // topicInfo filled.
                        JSONObject object = json.optJSONObject("data");
                        parseTopicDetail(object);
                        notifyListeners(201, this);
                    } else {
                        notifyListeners(202, this);
                    }
                } else if (requestType == 4) {
                    Log.debug("devuser------getTeacher topic---------result=" + result);
                    if (flag == 0) {
                        // Mode 4 reads its array from "data", while the other list modes read
                        // "result". A missing array still leads to 113 with nothing added.
                        JSONArray topicArr = json.optJSONArray("data");
                        parseTeacherTopicList(topicArr);
                        notifyListeners(113, this);
                    } else {
                        notifyListeners(114, this);
                    }
                } else {
                    if (flag == 0) {
                        JSONArray topicArr = json.optJSONArray("result");
                        // Timing is used only for the debug log below.
                        long startTime = System.currentTimeMillis();
                        parseTopicList(topicArr);
                        Log.debug("------getTopic--useTime = " + (System.currentTimeMillis() - startTime));
                        notifyListeners(113, this);
                    } else {
                        String msg = "";
                        if (!json.isNull("msg")) {
                            msg = json.optString("msg");
                        }
                        notifyListeners(114, this);
                    }
                }
            } else {
                notifyListeners(114, this);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Reached by any exception thrown while building the JSON, posting, or reading the
            // top-level reply. The event is chosen by mode, just as in the failure branches above.
            if (requestType == 3) {
                notifyListeners(202, this);
            } else {
                notifyListeners(114, this);
            }
        }
    }

    /**
     * 解析题目详情
     */
    private void parseTopicDetail(JSONObject object) {
        // Reads camelCase keys such as "topicUrl", unlike the lowercase keys of the list parser.
        // Each absent or null field gets a default: -1 for the ids, 0 for numbers, "" for strings,
        // and 1 for isLearn. The whole body sits in one try, so an exception stops the remaining
        // fields, studyPlans and courses, without any error reaching run.
        try {
            if (object != null) {
                topicInfo.id = object.isNull("id") ? -1 : object.optInt("id");
                topicInfo.mTopUrlKey = object.isNull("topicUrl") ? "" : object.optString("topicUrl");
                topicInfo.mAnswerUrlKey = object.isNull("answerUrl") ? "" : object.optString("answerUrl");
                topicInfo.mSubjectType = object.isNull("subjecttype") ? "" : object.optString("subjecttype");
                topicInfo.mTextAnswer = object.isNull("textAnswer") ? "" : object.optString("textAnswer");
                topicInfo.mTopicType = object.isNull("topicType") ? "" : object.optString("topicType");
                topicInfo.mKnowledgePoint = object.isNull("knowledgePoint") ? "" : object.optString("knowledgePoint");
                topicInfo.mFaultAnilysis = object.isNull("faultAnilysis") ? "" : object.optString("faultAnilysis");
                topicInfo.mImportance = object.isNull("importance") ? "" : object.optString("importance");
                topicInfo.mErrorNum = object.isNull("errorNum") ? 0 : object.optInt("errorNum");
                topicInfo.mSummarize = object.isNull("surmmarize") ? "" : object.optString("surmmarize");
                topicInfo.mCreateTime = object.isNull("createTime") ? 0 : object.optLong("createTime");
                // A value below 10000000000 gives a quotient of 0 and is multiplied by 1000. For
                // example, 1500000000 becomes 1500000000000, while 1500000000000 divided by
                // 10000000000 gives 150 and is left as is. Zero stays zero.
                if (topicInfo.mCreateTime / 10000000000L == 0) {
                    topicInfo.mCreateTime = topicInfo.mCreateTime * 1000;
                }
                topicInfo.mLastModify = object.isNull("lastModify") ? 0 : object.optLong("lastModify");
                topicInfo.mIsParentTopic = object.isNull("isParentTopic") ? 0 : object.optInt("isParentTopic");
                topicInfo.mTopicCategory = object.isNull("topicCategory") ? "" : object.optString("topicCategory");
                topicInfo.pupilId = object.isNull("pupilId") ? -1 : object.optInt("pupilId");
                topicInfo.isDraft = object.isNull("isDraft") ? 0 : object.optInt("isDraft");
                topicInfo.topicSource = object.isNull("topicSource") ? "" : object.optString("topicSource");
                topicInfo.mVoiceMsgTime = object.isNull("voiceMsgTime") ? "" : object.optString("voiceMsgTime");
                topicInfo.mVoiceMsgUrl = object.isNull("voiceMsgUrl") ? "" : object.optString("voiceMsgUrl");
                topicInfo.isLearn = object.isNull("isLearn") ? 1 : object.optInt("isLearn");
                topicInfo.topicTag = object.isNull("topicTag") ? "" : object.optString("topicTag");
                topicInfo.teacherId = object.isNull("teacherId") ? 0 : object.optInt("teacherId");
                topicInfo.similarTopicCount = object.isNull("similarTopicCount") ? 0 : object.optInt("similarTopicCount");
                // These upload fields are set to fixed values whatever the reply contains.
                topicInfo.mVoiceFileUploaded = 0;
                topicInfo.mTopicBitmapUploaded = -1;
                topicInfo.mTopicBitmapUploaded1 = -1;
                topicInfo.mTopicBitmapUploaded2 = -1;
                topicInfo.mAnswerBitmapUploaded = -1;
                topicInfo.mAnswerBitmapUploaded1 = -1;
                topicInfo.mAnswerBitmapUploaded2 = -1;

                // Plans are added to any list the object already holds, so parsing a second detail
                // into the same topicInfo accumulates entries.
                JSONArray studyArr = (object.isNull("studyPlans")) ? null : object.optJSONArray("studyPlans");
                if (studyArr != null && studyArr.length() > 0) {
                    if (topicInfo.studyPlanInfos == null) {
                        topicInfo.studyPlanInfos = new ArrayList<StudyPlanInfoForNew>();
                    }
                    for (int i = 0; i < studyArr.length(); i++) {
                        JSONObject studyObj = studyArr.optJSONObject(i);
                        // An element that is not a JSON object makes studyObj null, and the call
                        // here then throws. The outer catch ends the rest of the parse, including
                        // courses.
                        Log.debug("devuser-----------studyObj string:" + studyObj.toString());
                        StudyPlanInfoForNew studyPlanInfo = new StudyPlanInfoForNew();
                        studyPlanInfo.studyPlanId = studyObj.isNull("id") ? 0 : studyObj.optInt("id");
                        studyPlanInfo.teacherId = studyObj.isNull("teacherId") ? 0 : studyObj.optInt("teacherId");
                        studyPlanInfo.title = studyObj.isNull("title") ? "" : studyObj.optString("title");
                        studyPlanInfo.subjectName = studyObj.isNull("subjectName") ? "" : studyObj.optString("subjectName");

                        studyPlanInfo.remark = studyObj.isNull("remark") ? "" : studyObj.optString("remark");
                        studyPlanInfo.startTime = studyObj.isNull("startTime") ? 0 : studyObj.optLong("startTime");
                        studyPlanInfo.endTime = studyObj.isNull("endTime") ? 0 : studyObj.optLong("endTime");
                        studyPlanInfo.createTime = studyObj.isNull("createTime") ? 0 : studyObj.optLong("createTime");
                        studyPlanInfo.attachmentIds = studyObj.isNull("attachmentIds") ? "" : studyObj.optString("attachmentIds");
                        studyPlanInfo.courseIds = studyObj.isNull("courseIds") ? "" : studyObj.optString("courseIds");

                        studyPlanInfo.receiverId = studyObj.isNull("receiverId") ? 0 : studyObj.optInt("receiverId");
                        studyPlanInfo.topicId = studyObj.isNull("topicId") ? 0 : studyObj.optInt("topicId");
                        studyPlanInfo.teacherFeedback = studyObj.isNull("teacherFeedback") ? "" : studyObj.optString("teacherFeedback");
                        studyPlanInfo.studentFeedback = studyObj.isNull("studentFeedback") ? "" : studyObj.optString("studentFeedback");
                        studyPlanInfo.submitTime = studyObj.isNull("submitTime") ? 0 : studyObj.optLong("submitTime");
                        studyPlanInfo.teacherFeedbackTime = studyObj.isNull("teacherFeedback") ? 0 : studyObj.optLong("teacherFeedbackTime");
                        studyPlanInfo.submitFlag = studyObj.isNull("submitFlag") ? 0 : studyObj.optInt("submitFlag");

                        topicInfo.studyPlanInfos.add(studyPlanInfo);
                    }
                }
                // Each course becomes a MicroCourseInfo only when its "newVideoIds" string is
                // non-empty according to Utility.isEmpty; other courses are skipped with continue.
                JSONArray orderArr2 = (object.isNull("courses")) ? null : object.optJSONArray("courses");
                if (orderArr2 != null && orderArr2.length() > 0) {
                    if(topicInfo.microCourses == null) {
                        topicInfo.microCourses = new ArrayList<MicroCourseInfo>();
                    }
                    for(int i = 0; i<orderArr2.length();i++){
                        JSONObject info = orderArr2.optJSONObject(i);
                        MicroCourseInfo microCourseInfo = new MicroCourseInfo();
                        microCourseInfo.videoIds = info.isNull("newVideoIds") ? "" : info.optString("newVideoIds");
                        if (Utility.isEmpty(microCourseInfo.videoIds)) {
                            continue;
                        } else {
                            microCourseInfo.courseId = info.isNull("id") ? 0 : info.optInt("id");
                            microCourseInfo.createTime = info.isNull("createTime") ? 0 : info.optLong("createTime");
                            Log.debug("-------createTime--createTime----" + microCourseInfo.createTime);
                            microCourseInfo.userId = info.isNull("userId") ? 0 : info.optInt("userId");
                            String usertype  =  info.isNull("userType") ? "" : info.optString("userType");
                            // An empty type and "teacher" both map to 1, "head_master" to 2 and
                            // "edu_admin" to 3. Any other string leaves userType at its
                            // MicroCourseInfo default.
                            if(TextUtils.isEmpty(usertype)) {
                                microCourseInfo.userType = 1;
                            } else if("teacher".equals(usertype)){
                                microCourseInfo.userType = 1;
                            } else if("head_master".equals(usertype)) {
                                microCourseInfo.userType = 2;
                            } else if("edu_admin".equals(usertype)) {
                                microCourseInfo.userType = 3;
                            }
                            microCourseInfo.title = info.isNull("title") ? "" : info.optString("title");
                            microCourseInfo.description = info.isNull("description") ? "" : info.optString("description");
                            microCourseInfo.questionIds = info.isNull("questionIds") ? "" : info.optString("questionIds");
                            microCourseInfo.coverId = info.isNull("coverId") ? "" : info.optString("coverId");
                            microCourseInfo.subjectName = info.isNull("subjectName") ? "" : info.optString("subjectName");
                            microCourseInfo.knowledgePoint = info.isNull("knowledgePoint") ? "" : info.optString("knowledgePoint");
                            // Read as a double, so fractional prices are kept.
                            microCourseInfo.price = info.isNull("price") ? 0 : info.optDouble("price");
                            microCourseInfo.isDraft = info.isNull("isDraft") ? 0 : info.optInt("isDraft");
                            microCourseInfo.courseCode = info.isNull("courseCode") ? "" : info.optString("courseCode");
                            microCourseInfo.videoPaths = info.isNull("videoPaths") ? "" : info.optString("videoPaths");
                            microCourseInfo.username = info.isNull("createUsername")? "" : info.optString("createUsername");
                            microCourseInfo.sendUserName = info.isNull("senderName") ? "" : info.optString("senderName");
                            topicInfo.microCourses.add(microCourseInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析题目列表
     */
    private void parseTopicList(JSONArray topicArr) {
        // Reads the lowercase keys of the list reply, such as "topicurl" and "errornum", and takes
        // the owner id from "userid", defaulting to -1. Each element has its own try, so a
        // JSONException, for example from an element that is not an object, skips just that
        // element. Any other exception escapes to run and reports 114, and topics keeps whatever
        // was added before it.
        if (topicArr != null) {
            int count = topicArr.length();
            Log.debug("--------topics.length() = " + count);
            for (int i = 0; i < count; i++) {
                try {
                    JSONObject object = topicArr.getJSONObject(i);
                    CreateTopicInfo info = new CreateTopicInfo();
                    info.id = object.isNull("id") ? -1 : object.optInt("id");
                    info.mTopUrlKey = object.isNull("topicurl") ? "" : object.optString("topicurl");
                    info.mAnswerUrlKey = object.isNull("answerurl") ? "" : object.optString("answerurl");
                    info.mSubjectType = object.isNull("subjecttype") ? "" : object.optString("subjecttype");
                    info.mTextAnswer = object.isNull("textanswer") ? "" : object.optString("textanswer");
                    info.mTopicType = object.isNull("topictype") ? "" : object.optString("topictype");
                    info.mKnowledgePoint = object.isNull("knowledgepoint") ? "" : object.optString("knowledgepoint");
                    info.mFaultAnilysis = object.isNull("faultanilysis") ? "" : object.optString("faultanilysis");
                    info.mImportance = object.isNull("importance") ? "" : object.optString("importance");
                    info.mErrorNum = object.isNull("errornum") ? 0 : object.optInt("errornum");
                    info.mSummarize = object.isNull("surmmarize") ? "" : object.optString("surmmarize");
                    info.mCreateTime = object.isNull("createTime") ? 0 : object.optLong("createTime");
                    // Uses the same below-10000000000 rule as the detail parser: 1500000000
                    // becomes 1500000000000.
                    if (info.mCreateTime / 10000000000L == 0) {
                        info.mCreateTime = info.mCreateTime * 1000;
                    }
                    info.mLastModify = object.isNull("lastmodify") ? 0 : object.optLong("lastmodify");
                    info.mIsParentTopic = object.isNull("isParentTopic") ? 0 : object.optInt("isParentTopic");
                    info.mTopicCategory = object.isNull("topicCategory") ? "" : object.optString("topicCategory");
                    info.pupilId = object.isNull("userid") ? -1 : object.optInt("userid");
                    info.isDraft = object.isNull("isDraft") ? 0 : object.optInt("isDraft");
                    info.topicSource = object.isNull("topicSource") ? "" : object.optString("topicSource");
                    info.mVoiceMsgTime = object.isNull("voiceMsgTime") ? "" : object.optString("voiceMsgTime");
                    info.mVoiceMsgUrl = object.isNull("voiceMsgUrl") ? "" : object.optString("voiceMsgUrl");
                    info.isLearn = object.isNull("isLearn") ? 1 : object.optInt("isLearn");
                    info.topicTag = object.isNull("topicTag") ? "" : object.optString("topicTag");
                    Log.debug("infoobject.optInt(isLearn) = " + object.optInt("isLearn"));
                    info.teacherId = object.isNull("teacherId") ? 0 : object.optInt("teacherId");

                    info.mVoiceFileUploaded = 0;
                    info.mTopicBitmapUploaded = -1;
                    info.mTopicBitmapUploaded1 = -1;
                    info.mTopicBitmapUploaded2 = -1;
                    info.mAnswerBitmapUploaded = -1;
                    info.mAnswerBitmapUploaded1 = -1;
                    info.mAnswerBitmapUploaded2 = -1;

                    // Each topic is saved before it is added to the list, so a failure inside
                    // saveTopic leaves the topic out of topics.
                    appModel.saveTopic(context, info, false);
                    topics.add(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Parses the mode 4 "data" array using camelCase keys. Its defaults differ from parseTopicList
     * in three places: errorNum defaults to 1, the summary key is "summarize", and a missing
     * "userid" falls back to this request's pupilId instead of -1. Errors are handled per element
     * in the same way.
     */
    private void parseTeacherTopicList(JSONArray topicArr) {
        if (topicArr != null) {
            int count = topicArr.length();
            Log.debug("--------topics.length() = " + count);
            for (int i = 0; i < count; i++) {
                try {
                    JSONObject object = topicArr.getJSONObject(i);
                    CreateTopicInfo info = new CreateTopicInfo();
                    info.id = object.isNull("id") ? -1 : object.optInt("id");
                    info.mTopUrlKey = object.isNull("topicUrl") ? "" : object.optString("topicUrl");
                    info.mAnswerUrlKey = object.isNull("answerUrl") ? "" : object.optString("answerUrl");
                    info.mSubjectType = object.isNull("subjectType") ? "" : object.optString("subjectType");
                    info.mTextAnswer = object.isNull("textAnswer") ? "" : object.optString("textAnswer");
                    info.mTopicType = object.isNull("topicType") ? "" : object.optString("topicType");
                    info.mKnowledgePoint = object.isNull("knowledgePoint") ? "" : object.optString("knowledgePoint");
                    info.mFaultAnilysis = object.isNull("faultAnilysis") ? "" : object.optString("faultAnilysis");
                    info.mImportance = object.isNull("importance") ? "" : object.optString("importance");
                    info.mErrorNum = object.isNull("errorNum") ? 1 : object.optInt("errorNum");
                    info.mSummarize = object.isNull("summarize") ? "" : object.optString("summarize");
                    info.mCreateTime = object.isNull("createTime") ? 0 : object.optLong("createTime");
                    // 1500000000 becomes 1500000000000; values of 10000000000 or more are kept.
                    if (info.mCreateTime / 10000000000L == 0) {
                        info.mCreateTime = info.mCreateTime * 1000;
                    }
                    info.mLastModify = object.isNull("lastModify") ? 0 : object.optLong("lastModify");
                    info.mIsParentTopic = object.isNull("isParentTopic") ? 0 : object.optInt("isParentTopic");
                    info.mTopicCategory = object.isNull("topicCategory") ? "" : object.optString("topicCategory");
                    info.pupilId = object.isNull("userid") ? pupilId : object.optInt("userid");
                    info.isDraft = object.isNull("isDraft") ? 0 : object.optInt("isDraft");
                    info.topicSource = object.isNull("topicSource") ? "" : object.optString("topicSource");
                    info.mVoiceMsgTime = object.isNull("voiceMsgTime") ? "" : object.optString("voiceMsgTime");
                    info.mVoiceMsgUrl = object.isNull("voiceMsgUrl") ? "" : object.optString("voiceMsgUrl");
                    info.isLearn = object.isNull("isLearn") ? 1 : object.optInt("isLearn");
                    info.topicTag = object.isNull("topicTag") ? "" : object.optString("topicTag");
                    info.teacherId = object.isNull("teacherId") ? 0 : object.optInt("teacherId");

                    info.mVoiceFileUploaded = 0;
                    info.mTopicBitmapUploaded = -1;
                    info.mTopicBitmapUploaded1 = -1;
                    info.mTopicBitmapUploaded2 = -1;
                    info.mAnswerBitmapUploaded = -1;
                    info.mAnswerBitmapUploaded1 = -1;
                    info.mAnswerBitmapUploaded2 = -1;

                    // Saved and listed in the same order as in parseTopicList.
                    appModel.saveTopic(context, info, false);
                    topics.add(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
