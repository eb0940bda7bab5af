/*
 * Turns server JSON responses into the app's model objects: homework, classes, learning reports,
 * micro-courses, created topics, pupils and small courses. Most parsers that take a raw string go
 * through parseDataObject or parseDataArray first, which accept a response only when its "flag" is
 * 0 and then hand back its "data" member; the others take an already unwrapped JSONObject or
 * JSONArray. Fields are read with org.json opt methods, and explicit isNull checks substitute
 * defaults such as "", 0 or -1, while some nested parts are bound by fastjson instead. The
 * learning-report parsers share parseScoreList and parseTopicTrendScores, and the latter writes
 * day counts into a TopicTrend list owned by the caller, so that list changes as a side effect.
 */
package com.telradex.cuotiben.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.activity.LearnReportActivity;
import com.telradex.cuotiben.activity.LearnReportDetailActivity.StuReportData;
import com.telradex.cuotiben.common.ClassInfo;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.HomeworkData;
import com.telradex.cuotiben.common.HomeworkInfo;
import com.telradex.cuotiben.common.KnowledgeDegree;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.SmallCalssExerciseData;
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.common.TimePeriod;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.fragment.LearnReportFragment;
import com.telradex.cuotiben.log.Log;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.vallavo.contact.core.item.AbsContactItem;
import com.vallavo.contact.core.item.ContactItem;
import com.vallavo.datacache.FriendDataCache;
import com.vallavo.datacache.NimUserInfoCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields; the only outside state touched is the contact caches
 * read by contactItemsToUserInfos.
 */
public class JsonUtil {

    /**
     * Gives "" both when the key is absent and when it holds JSON null; otherwise optString turns
     * the value into text, so {"tid":123} yields "123" and a boolean yields "true" or "false".
     */
    public static String optStringOrEmpty(@NonNull JSONObject json, @NonNull String key) {
        return json.isNull(key) ? "" : json.optString(key);
    }

    /**
     * Unwraps the common response envelope {"flag":..,"data":{..}}. Because optInt gives 0 for a
     * missing flag, a response with no "flag" counts as success. A null or empty string, a nonzero
     * flag, or a "data" that is not an object all give null, and text that is not a JSON object
     * throws JSONException.
     */
    public static JSONObject parseDataObject(String jsonStr) throws JSONException {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject js = new JSONObject(jsonStr);
            int flag = js.optInt("flag");
            if (flag == 0) {
                jsonObject = js.optJSONObject("data");
            }
        }
        return jsonObject;
    }

    /**
     * Array form of parseDataObject with the same flag rule: it gives null for empty input, a
     * nonzero flag, or a "data" that is not an array, and it gives an empty JSONArray when "data"
     * is [].
     */
    public static JSONArray parseDataArray(String jsonStr) throws JSONException {
        JSONArray json_list = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject js = new JSONObject(jsonStr);
            int flag = js.optInt("flag");
            if (flag == 0) {
                json_list = js.optJSONArray("data");
            }
        }
        return json_list;
    }

    /**
     * The default is returned for empty input and for a missing or null "msg"; a "msg" that is
     * present but empty comes back as "". Non-empty text that is not valid JSON throws
     * JSONException.
     */
    public static String getMsgOrDefault(String jsonStr, String DefaultMsg) throws JSONException {
        String msg = DefaultMsg;
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject js = new JSONObject(jsonStr);
            if (!js.isNull("msg")) {
                msg = js.optString("msg");
            } else {
                msg = DefaultMsg;
            }
        }
        return msg;
    }

    /**
     * Reads a bare top-level array with no flag envelope, so the caller passes the array text
     * itself. An empty array gives null rather than an empty list.
     */
    public static List<String> parseSupportSubjectNames(String jsonStr) throws JSONException {
        List<String> result = null;
        JSONArray json_list = new JSONArray(jsonStr);
        if (json_list != null && json_list.length() > 0) {
            result = new ArrayList<String>();
            int size = json_list.length();
            for (int i = 0; i < size; i++) {
                JSONObject json_data = json_list.getJSONObject(i);
                boolean supportAnswer = false;
                if (!json_data.isNull("supportAnswer")) {
                    // getBoolean accepts real booleans and the strings "true"/"false" in any case;
                    // any other value throws JSONException and aborts the whole parse.
                    supportAnswer = json_data.getBoolean("supportAnswer");
                }
                // Only subjects flagged supportAnswer are kept, and one with a missing or null
                // subjectName still adds an entry, as "".
                if (supportAnswer) {
                    String subjectName = "";
                    if (!json_data.isNull("subjectName")) {
                        subjectName = json_data.optString("subjectName");
                    }
                    result.add(subjectName);
                }
            }
        }
        return result;
    }

    /**
     * Takes the array after the envelope is removed, for example from parseDataArray, and gives
     * null for a null or empty array. Each isNull check maps JSON null or an absent key to 0 or
     * false.
     */
    public static List<HomeworkData> parseHomeworkList(JSONArray json_list) throws JSONException {
        List<HomeworkData> homeworkDataList = null;
        if (json_list != null && json_list.length() != 0) {
            int size = json_list.length();
            homeworkDataList = new ArrayList<HomeworkData>(size);
            for(int i = 0; i < size; i++) {
                JSONObject json_data = json_list.getJSONObject(i);
                HomeworkData homeworkData = new HomeworkData();
                homeworkData.id = json_data.isNull("id") ? 0 : json_data.optInt("id");
                homeworkData.createTime = json_data.isNull("createTime") ? 0 : json_data.optLong("createTime");
                homeworkData.updateTime = json_data.isNull("updateTime") ? 0 : json_data.optLong("updateTime");
                homeworkData.homeworkId = json_data.isNull("homeworkId") ? 0 : json_data.optInt("homeworkId");
                homeworkData.teacherId = json_data.isNull("teacherId") ? 0 : json_data.optInt("teacherId");
                homeworkData.pupilId = json_data.isNull("pupilId") ? 0 : json_data.optInt("pupilId");
                homeworkData.submit = json_data.isNull("submit") ? false : json_data.optBoolean("submit");
                homeworkData.correcting = json_data.isNull("correcting") ? false : json_data.optBoolean("correcting");
                // The nested homeworkInfo object is turned back into its JSON text by optString
                // and then bound to HomeworkInfo by fastjson, so its fields follow HomeworkInfo's
                // property names and not hand-written keys.
                String homeworkInfo = json_data.optString("homeworkInfo");
                homeworkData.homeworkInfo = JSON.parseObject(homeworkInfo, HomeworkInfo.class);
                homeworkData.finishRate = json_data.isNull("finishRate") ? 0 : (float) json_data.optDouble("finishRate");
                homeworkData.correctRate = json_data.isNull("correctRate") ? 0 : (float) json_data.optDouble("correctRate");
                JSONObject class_js = json_data.optJSONObject("classInfo");
                // className is only set when a classInfo object is present; an object whose "name"
                // is null or missing gets the fixed Chinese placeholder text.
                if (class_js != null) {
                    homeworkData.className = class_js.isNull("name") ? "暂无班级名" : class_js.optString("name");
                }
                JSONObject teacher_js = json_data.optJSONObject("teacherInfo");
                if (teacher_js != null) {
                    homeworkData.teacherName = teacher_js.isNull("realname") ? "" : teacher_js.optString("realname");
                    // realname wins; username is used only when realname is null, missing or
                    // empty, so {"realname":"","username":"t01"} gives "t01".
                    if (TextUtils.isEmpty(homeworkData.teacherName)) {
                        homeworkData.teacherName = teacher_js.isNull("username") ? "" : teacher_js.optString("username");
                    }
                }
                homeworkDataList.add(homeworkData);
            }
        }
        return homeworkDataList;
    }

    /**
     * Goes through the envelope and gives null on failure or an empty data array. Rows must be
     * JSON objects, because optJSONObject gives null for anything else and the field reads that
     * follow would then throw.
     */
    public static List<ClassInfo> parseClassInfoList(String jsonStr) throws JSONException {
        List<ClassInfo> classInfoList = null;
        JSONArray json_list = parseDataArray(jsonStr);
        if (json_list != null && json_list.length() > 0) {
            classInfoList = new ArrayList<ClassInfo>();
            for (int i = 0; i < json_list.length(); i++) {
                JSONObject json_data = json_list.optJSONObject(i);
                ClassInfo classInfo = new ClassInfo();
                // -1 marks "classId absent" so that the plain "id" key can stand in: {"id":12}
                // gives 12, and {"classId":5,"id":12} gives 5. A negative classId also falls back
                // to "id".
                classInfo.classId = json_data.optInt("classId", -1);
                if (classInfo.classId < 0) {
                    classInfo.classId = json_data.optInt("id");
                }
                classInfo.teacherId = json_data.optInt("teacherId");
                classInfo.className = json_data.optString("className");
                classInfo.teacherName = json_data.isNull("teacherName") ? "" : json_data.optString("teacherName");
                classInfo.subjectName = json_data.optString("subjectType");
                classInfoList.add(classInfo);
            }
        }
        return classInfoList;
    }

    /**
     * Always returns a record, even when the envelope fails; in that case none of the fields below
     * are assigned. Missing or null values become -1, or "-1" for the string score. The single
     * record reads "rank" and "examScore", while the list parser reads "pupilRank" and
     * "examSocre".
     */
    public static LearnReportFragment.LearnReportRecord parseLearnReportRecord(String jsonStr) throws JSONException {
        JSONObject json_data = parseDataObject(jsonStr);
        LearnReportFragment.LearnReportRecord learnReportRecord = new LearnReportFragment.LearnReportRecord();
        if (json_data != null) {
            learnReportRecord.examScore = json_data.isNull("examScore") ? "-1" : json_data.optString("examScore");
            Log.debug("----------learnReportRecord.examScore = " + learnReportRecord.examScore);
            learnReportRecord.pupilRank = json_data.isNull("rank") ? -1 : json_data.optInt("rank");
            Log.debug("----------learnReportRecord.pupilRank = " + learnReportRecord.pupilRank);
            learnReportRecord.overallScore = json_data.isNull("overallScore") ? -1 : json_data.optInt("overallScore");
            Log.debug("----------learnReportRecord.overallScore = " + learnReportRecord.overallScore);
        }
        return learnReportRecord;
    }

    /**
     * Gives null only when the envelope fails; an empty data array gives an empty list. "ctime"
     * feeds createTime, and the score key is read as "examSocre", as written.
     */
    public static List<LearnReportFragment.LearnReportRecord> parseLearnReportRecordList(String jsonStr) throws JSONException {
        JSONArray json_list = parseDataArray(jsonStr);
        if (json_list == null) {
            return null;
        }

        int size = json_list.length();
        List<LearnReportFragment.LearnReportRecord> learnReportRecordList = new ArrayList<LearnReportFragment.LearnReportRecord>(size);
        for (int i = 0; i < size; i++) {
            JSONObject json_data = json_list.optJSONObject(i);
            LearnReportFragment.LearnReportRecord learnReportRecord = new LearnReportFragment.LearnReportRecord();
            learnReportRecord.reportId = json_data.optInt("reportId");
            learnReportRecord.createTime = json_data.optLong("ctime");
            learnReportRecord.pupilRank = json_data.isNull("pupilRank") ? -1 : json_data.optInt("pupilRank");
            learnReportRecord.examScore = json_data.isNull("examSocre") ? "-1" : json_data.optString("examSocre");
            learnReportRecord.overallScore = json_data.isNull("overallScore") ? -1 : json_data.optInt("overallScore");
            learnReportRecordList.add(learnReportRecord);
        }
        return learnReportRecordList;
    }

    /**
     * The result holds three slots: 0 is the exam-score trend, 1 the overall-score trend, and 2
     * the per-day topic counts. Slots 0 and 1 can hold null when their arrays are missing or
     * empty, and slot 2 is set to null explicitly when "topicsTrend" is absent. The whole result
     * is null when the envelope fails.
     */
    public static SparseArray<List<Integer>> parseLearnTrends(String jsonStr,
                                                              List<LearnReportActivity.TopicTrend> topicTrendList) throws JSONException, ParseException {
        JSONObject json_data = parseDataObject(jsonStr);
        SparseArray<List<Integer>> learnTrendsArray = null;
        if (json_data != null) {
            learnTrendsArray = new SparseArray<List<Integer>>(3);
            List<Integer> examTrendScoreList = parseScoreList(json_data.optJSONArray("examTrend"));
            learnTrendsArray.put(0, examTrendScoreList);

            List<Integer> overallTrendScoreList = parseScoreList(json_data.optJSONArray("overallTrend"));
            learnTrendsArray.put(1, overallTrendScoreList);

            JSONObject topicTrendJsonObject = json_data.optJSONObject("topicsTrend");
            if (topicTrendJsonObject != null) {
                JSONArray trendJsonArray = topicTrendJsonObject.optJSONArray("trend");
                // This call writes counts into topicTrendList before the reversed counts are read
                // back from it, so the caller's list is changed and must not be null.
                List<Integer> topicTrendScoreList = parseTopicTrendScores(trendJsonArray, topicTrendList);
                learnTrendsArray.put(2, topicTrendScoreList);
            } else {
                learnTrendsArray.put(2, null);
            }
        }
        return learnTrendsArray;
    }

    /**
     * A null or empty array gives null. Each element must be an object whose "score" is numeric
     * text: "87.5" becomes 88 and "87.4" becomes 87 through Math.round. A missing score gives "",
     * which makes Float.valueOf throw an unchecked NumberFormatException, and a non-object element
     * throws NullPointerException.
     */
    public synchronized static List<Integer> parseScoreList(JSONArray jsonArray) throws JSONException {
        List<Integer> examTrendScoreList = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            examTrendScoreList = new ArrayList<Integer>(jsonArray.length());
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject js = jsonArray.optJSONObject(i);
                examTrendScoreList.add(Math.round(Float.valueOf(js.optString("score"))));
            }
        }
        return examTrendScoreList;
    }

    public static ArrayList<Integer> parseTopicTrendScores(JSONArray jsonArray,
                                                           List<LearnReportActivity.TopicTrend> topicTrendList) throws JSONException, ParseException {
        if (jsonArray == null) {
            return null;
        }
        // Each "day" is parsed as local midnight in the device's default time zone, and the
        // resulting millisecond timestamp is compared exactly against the caller's entries.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        ArrayList<LearnReportActivity.TopicTrend> topicTrendsArray = new ArrayList<LearnReportActivity.TopicTrend>(jsonArray.length());
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject js = jsonArray.getJSONObject(i);
            String day = js.optString("day");
            int count = js.optInt("count");
            // A "day" that does not match yyyy-MM-dd throws ParseException, which stops the whole
            // parse.
            topicTrendsArray.add(new LearnReportActivity.TopicTrend(count, simpleDateFormat.parse(day).getTime()));
        }

        // copy the queried values onto the entries of the same day
        for (LearnReportActivity.TopicTrend queriedTrend : topicTrendsArray) {
            for (int j = 0; j < topicTrendList.size(); j++) {
                // Matching needs exactly equal timestamps, so entries in topicTrendList must also
                // hold local-midnight values. Only the first matching entry is updated, and
                // entries with no matching day keep their previous topicIndex.
                if (queriedTrend.timestamp == topicTrendList.get(j).timestamp) {
                    topicTrendList.get(j).topicIndex = queriedTrend.topicIndex;
                    break;
                }
            }
        }

        ArrayList<Integer> topicCountList = new ArrayList<Integer>(topicTrendList.size());
        // The output runs in reverse order of topicTrendList: entries [d1,d2,d3] holding 4, 0 and
        // 7 give [7,0,4]. Its length always equals the caller's list, whatever the server sent.
        for (int i = topicTrendList.size() - 1; i >= 0; i--) {
            topicCountList.add(topicTrendList.get(i).topicIndex);
        }
        return topicCountList;
    }


    /**
     * Sections are added in a fixed type order, 0 to 6. The exam name appears only when examId is
     * above 0. The trend section (type 1) is added whenever data is present, with null questionIds
     * when examTrend is missing or empty. Sections whose object is missing or empty are left out.
     * A failed envelope or missing data object gives an empty list.
     */
    public static List<StuReportData> parseStuReportDataList(String jsonStr,
                                                             List<LearnReportActivity.TopicTrend> topicTrendList) throws JSONException, ParseException {
        List<StuReportData> stuReportDataList = new ArrayList<StuReportData>();
        JSONObject json_data = parseDataObject(jsonStr);
        if (json_data == null) {
            return stuReportDataList;
        }

        int examId = json_data.optInt("examId");
        if (examId > 0) {
            StuReportData examNameData = new StuReportData();
            examNameData.type = 0;
            examNameData.examId = examId;
            examNameData.subject = json_data.optString("examName");
            stuReportDataList.add(examNameData);
        }

        // questionIds is reused to carry the rounded exam-trend scores, and parseScoreList gives
        // null for a missing or empty "examTrend".
        JSONArray jsonArray = json_data.optJSONArray("examTrend");
        StuReportData trendData = new StuReportData();
        trendData.type = 1;
        trendData.questionIds = parseScoreList(jsonArray);
        stuReportDataList.add(trendData);

        JSONObject overMeritJsonObject = json_data.optJSONObject("overallMerit");
        if (overMeritJsonObject != null && overMeritJsonObject.length() > 0) {
            StuReportData overalMeritData = new StuReportData();
            overalMeritData.type = 2;

            // -1 marks a missing or null score, and "" a missing or null remark.
            overalMeritData.overallScore = overMeritJsonObject.isNull("score") ? -1 : overMeritJsonObject.optInt("score");
            overalMeritData.remark = overMeritJsonObject.isNull("remark") ? "" : overMeritJsonObject.optString("remark");
            stuReportDataList.add(overalMeritData);
        }

        JSONObject knowledgeJsonObject = json_data.optJSONObject("knowledge");
        if (knowledgeJsonObject != null && knowledgeJsonObject.length() > 0) {
            StuReportData knowledgeData = new StuReportData();
            knowledgeData.type = 3;

            // knowledgeDegrees stays unset when "knowledgePoint" is missing or empty, but the
            // section is still added, carrying just the advice text.
            knowledgeData.remark = knowledgeJsonObject.optString("advice");
            JSONArray knowledgeArray = knowledgeJsonObject.optJSONArray("knowledgePoint");
            if (knowledgeArray != null && knowledgeArray.length() > 0) {
                ArrayList<KnowledgeDegree> knowledgeDegreeList = new ArrayList<KnowledgeDegree>(knowledgeArray.length());
                for (int i = 0; i < knowledgeArray.length(); i++) {
                    JSONObject knowledgePoint = knowledgeArray.getJSONObject(i);
                    knowledgeDegreeList.add(new KnowledgeDegree(knowledgePoint.optString("name"), knowledgePoint.optInt("score")));
                }
                knowledgeData.knowledgeDegrees = knowledgeDegreeList;
            }
            stuReportDataList.add(knowledgeData);
        }

        JSONObject summarizeJsonObject = json_data.optJSONObject("summarize");
        if (summarizeJsonObject != null && summarizeJsonObject.length() > 0) {
            StuReportData summarizeData = new StuReportData();
            summarizeData.type = 4;

            // Section 4 and section 5 below share one layout: remark carries the text "content",
            // and content carries the raw "images" string without splitting it.
            summarizeData.remark = summarizeJsonObject.optString("content");
            summarizeData.content = summarizeJsonObject.optString("images");
            Log.debug("---------stuReportData.imageIds 0 = " + summarizeData.content);
            stuReportDataList.add(summarizeData);
        }

        JSONObject homeworkJsonObject = json_data.optJSONObject("homework");
        if (homeworkJsonObject != null && homeworkJsonObject.length() > 0) {
            StuReportData homeworkData = new StuReportData();
            homeworkData.type = 5;

            homeworkData.remark = homeworkJsonObject.optString("content");
            homeworkData.content = homeworkJsonObject.optString("images");
            Log.debug("---------stuReportData.imageIds 1 = " + homeworkData.content);
            stuReportDataList.add(homeworkData);
        }

        JSONObject topicTrendJsonObject = json_data.optJSONObject("topicTrend");
        if (topicTrendJsonObject != null && topicTrendJsonObject.length() > 0) {
            StuReportData topicTrendData = new StuReportData();
            topicTrendData.type = 6;

            // The advice comes from the top-level "topicAdvice", not from inside "topicTrend", and
            // count holds the rank, or -1 when it is null or missing.
            topicTrendData.remark = json_data.optString("topicAdvice");
            topicTrendData.count = topicTrendJsonObject.isNull("rank") ? -1 : topicTrendJsonObject.optInt("rank");
            JSONArray pupilInfoArray = topicTrendJsonObject.optJSONArray("pupilInfo");
            if (pupilInfoArray != null && pupilInfoArray.length() > 0) {
                List<String> pupilHeaders = new ArrayList<String>();

                // At most the first five pupil entries are checked, so eight pupils give five
                // header pictures. An entry that is not an object is skipped without reading
                // further, so the list can hold fewer than five.
                int size = pupilInfoArray.length() > 5 ? 5 : pupilInfoArray.length();
                for (int j = 0; j < size; j++) {
                    JSONObject pupInfo = pupilInfoArray.optJSONObject(j);
                    if (pupInfo != null) {
                        pupilHeaders.add(pupInfo.optString("pupilHeaderPic"));
                    }
                }
                topicTrendData.suggestions = pupilHeaders;
            }

            JSONArray trendJsonArray = topicTrendJsonObject.optJSONArray("trend");
            // Fills topicTrendList in place as parseTopicTrendScores does. A missing "trend"
            // leaves questionIds null, and the caller's list is then left as it was.
            topicTrendData.questionIds = parseTopicTrendScores(trendJsonArray, topicTrendList);
            stuReportDataList.add(topicTrendData);
        }

        return stuReportDataList;
    }

    /**
     * Never returns null: a failed envelope or an empty array gives an empty list. Keys here are
     * snake_case ("create_time", "user_id") apart from the score, vote and sharing fields.
     * videoIds is read from "new_video_ids".
     */
    public static final List<MicroCourseInfo> parseMicroCourseList(String jsonStr) throws JSONException {
        List<MicroCourseInfo> microCourseInfos = null;
        JSONArray json_list = parseDataArray(jsonStr);
        if (json_list != null && json_list.length() != 0) {
            int size = json_list.length();
            microCourseInfos = new ArrayList<MicroCourseInfo>(size);
            for(int i = 0; i < size; i++) {
                JSONObject json_data = json_list.optJSONObject(i);
                MicroCourseInfo micInfo = new MicroCourseInfo();
                micInfo.courseId = json_data.isNull("id") ? -1 : json_data.optInt("id");
                micInfo.createTime = json_data.isNull("create_time") ? 0 : json_data.optLong("create_time");
                micInfo.userId = json_data.isNull("user_id") ? -1 : json_data.optInt("user_id");
                micInfo.title = json_data.isNull("title") ? "" : json_data.optString("title");
                micInfo.description = json_data.isNull("description") ? "" : json_data.optString("description");
                micInfo.questionIds = json_data.isNull("question_ids") ? "" : json_data.optString("question_ids");
                micInfo.coverId = json_data.isNull("cover_id") ? "" : json_data.optString("cover_id");
                micInfo.subjectName = json_data.isNull("subject_name") ? "" : json_data.optString("subject_name");
                micInfo.knowledgePoint = json_data.isNull("knowledge_point") ? "" : json_data.optString("knowledge_point");
                micInfo.videoIds = json_data.isNull("new_video_ids") ? "" : json_data.optString("new_video_ids");
                com.telradex.cuotiben.log.Log.debug("ReqGetMicroCourseListByType-3-micInfo.videoIds=" + micInfo.videoIds);
                // The JSON double is narrowed to float, so a price such as 19.99 is stored as the
                // nearest float.
                micInfo.price = json_data.isNull("price") ? 0 : (float) json_data.optDouble("price");
                micInfo.courseCode = json_data.isNull("course_code") ? "" : json_data.optString("course_code");
                micInfo.videoPaths = json_data.isNull("video_paths") ? "" : json_data.optString("video_paths");
                // The boolean is stored as an int flag: true gives 1, and false, null or missing
                // give 0.
                micInfo.isDraft = json_data.isNull("is_draft") ? 0 : json_data.optBoolean("is_draft") ? 1 : 0;
                micInfo.isSynchronized =  1;   // 拉取记录后，同步状态应为1;
                micInfo.username = json_data.isNull("username") ? "" : json_data.optString("username");
                micInfo.totalScore = json_data.isNull("totalScore") ? "0" : json_data.optString("totalScore");
                micInfo.numberOfVotes = json_data.isNull("numberOfVotes") ? 0 : json_data.optInt("numberOfVotes");
                // Sharing is allowed by default when the key is null or missing, while a present
                // value counts as shareable only when it equals 1, so 0 and 2 both give false.
                micInfo.tempCanBeShared = json_data.isNull("canBeShared") ? true : json_data.optInt("canBeShared") == 1;
                microCourseInfos.add(micInfo);
            }
        } else {
            microCourseInfos = new ArrayList<MicroCourseInfo>();
        }
        return microCourseInfos;
    }

    /**
     * Never returns null: a failed envelope or an empty array gives an empty list. Every string
     * field falls back to "" and every numeric field to 0, except id, which falls back to -1.
     */
    public static List<CreateTopicInfo> parseCreateTopicList(String jsonStr) throws JSONException {
        List<CreateTopicInfo> createTopicList = null;
        JSONArray json_list = parseDataArray(jsonStr);
        if (json_list != null && json_list.length() != 0) {
            int size = json_list.length();
            createTopicList = new ArrayList<CreateTopicInfo>(size);
            for(int i = 0; i < size; i++) {
                JSONObject json_data = json_list.optJSONObject(i);
                CreateTopicInfo createTopicInfo = new CreateTopicInfo();
                createTopicInfo.id = json_data.isNull("id") ? -1 : json_data.optInt("id");
                createTopicInfo.mTopUrlKey = json_data.isNull("topicUrl") ? "" : json_data.optString("topicUrl");
                createTopicInfo.mAnswerUrlKey = json_data.isNull("answerUrl") ? "" : json_data.optString("answerUrl");
                createTopicInfo.mTextAnswer = json_data.isNull("textAnswer") ? "" : json_data.optString("textAnswer");
                createTopicInfo.mTopicType = json_data.isNull("topicType") ? "" : json_data.optString("topicType");
                createTopicInfo.mFaultAnilysis = json_data.isNull("faultAnilysis") ? "" : json_data.optString("faultAnilysis");
                createTopicInfo.mSummarize = json_data.isNull("surmmarize") ? "" : json_data.optString("surmmarize");
                createTopicInfo.mTopicCategory = json_data.isNull("topicCategory") ? "" : json_data.optString("topicCategory");
                createTopicInfo.topicSource = json_data.isNull("topicSource") ? "" : json_data.optString("topicSource");
                createTopicInfo.topicTag = json_data.isNull("topicTag") ? "" : json_data.optString("topicTag");
                createTopicInfo.isDraft = json_data.isNull("isDraft") ? 0 : json_data.optInt("isDraft");
                createTopicInfo.isLearn = json_data.isNull("isLearn") ? 0 : json_data.optInt("isLearn");
                createTopicInfo.mVoiceMsgUrl = json_data.isNull("voiceMsgUrl") ? "" : json_data.optString("voiceMsgUrl");
                createTopicInfo.mVoiceMsgTime = json_data.isNull("voiceMsgTime") ? "" : json_data.optString("voiceMsgTime");
                createTopicInfo.mSubjectType = json_data.isNull("subjectType") ? "" : json_data.optString("subjectType");
                createTopicInfo.mKnowledgePoint = json_data.isNull("knowledgePoint") ? "" : json_data.optString("knowledgePoint");
                createTopicInfo.mCreateTime = json_data.isNull("createTime") ? 0 : json_data.optLong("createTime");
                createTopicInfo.adaptedKnowledgePoint = json_data.isNull("adaptedknowledgePoint") ? "" : json_data.optString("adaptedknowledgePoint");
                // mKnowledgePoint ends up holding the "adaptedknowledgePoint" value, replacing
                // what was read from "knowledgePoint", and so it is "" when that key is null or
                // missing.
                createTopicInfo.mKnowledgePoint = createTopicInfo.adaptedKnowledgePoint;
                createTopicInfo.mImportance = json_data.isNull("importance") ? "" : json_data.optString("importance");
                createTopicInfo.mSummarize = json_data.isNull("surmmarize") ? "" : json_data.optString("surmmarize");
                createTopicList.add(createTopicInfo);
            }
        } else {
            createTopicList = new ArrayList<CreateTopicInfo>();
        }
        return createTopicList;
    }

    /**
     * Takes an unwrapped array and never returns null; entries that are not objects are skipped.
     */
    public static List<ClassInfo> parseClassList(JSONArray jsonArray) {
        List<ClassInfo> classInfoList = new ArrayList<ClassInfo>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return classInfoList;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject clsJson = jsonArray.optJSONObject(i);
            if (clsJson == null) {
                continue;
            }
            ClassInfo classInfo = new ClassInfo();
            classInfo.classId = clsJson.optInt("classId");
            classInfo.className = optStringOrEmpty(clsJson, "className");
            classInfo.classType = optStringOrEmpty(clsJson, "classType");
            classInfo.teamId = optStringOrEmpty(clsJson, "tid");
            classInfo.publicClassStatus = optStringOrEmpty(clsJson, "openCourseStatus");
            if (classInfo.classId <= 0 && TextUtils.isEmpty(classInfo.className)) {
                // no class data: fall back to the school
                classInfo.classId = clsJson.optInt("schoolId");
                classInfo.className = optStringOrEmpty(clsJson, "schoolName");
                // Bit 0x1 in flag marks an entry built from school fields, and the pupil handling
                // below keys off that bit.
                classInfo.flag = 0x1;
            }
            JSONArray stuArray = clsJson.optJSONArray("pupils");
            if (stuArray != null && stuArray.length() > 0) {
                if ((classInfo.flag & 0x1) == 0x1) {
                    Collections.sort(classInfoList, new Comparator<ClassInfo>() {
                        @Override
                        public int compare(ClassInfo lhs, ClassInfo rhs) {
                            return compareByCreateTime(lhs, rhs);
                        }

                        public int compareByCreateTime(ClassInfo lhs, ClassInfo rhs) {
                            return rhs.createTime - lhs.createTime > 0 ? 1 : -1;
                        }
                    });
                    // A school entry records the full pupil count but keeps at most 11 parsed
                    // pupils: 30 pupils give tempStuCount 30 and 11 stuList entries. Class entries
                    // keep every pupil.
                    classInfo.tempStuCount = stuArray.length();
                    classInfo.stuList = parseUserInfoList(stuArray, 11);
                } else {
                    classInfo.stuList = parseUserInfoList(stuArray, Integer.MAX_VALUE);
                }
            }
            classInfoList.add(classInfo);
        }
        return classInfoList;
    }

    /**
     * size caps the number of entries added, not the number of array slots read, so entries that
     * are not objects neither count nor stop the loop. A null or empty array gives an empty list.
     */
    public static List<UserInfo> parseUserInfoList(JSONArray jsonArray, int size) {
        List<UserInfo> userInfoList = new ArrayList<UserInfo>();
        if (jsonArray == null || jsonArray.length() <= 0) {
            return userInfoList;
        }
        int count = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject pupilJson = jsonArray.optJSONObject(i);
            if (pupilJson == null) {
                continue;
            }
            UserInfo userInfo = new UserInfo();
            userInfo.pupilId = pupilJson.optInt("pupilId");
            userInfo.pupilHeaderPic = optStringOrEmpty(pupilJson, "pupilHeaderPic");
            userInfo.pupilRealName = optStringOrEmpty(pupilJson, "pupilName");
            userInfo.pupilUsername = optStringOrEmpty(pupilJson, "pupilUserName");
            userInfo.pupilPhoneNumber = optStringOrEmpty(pupilJson, "pupilPhonenumber");
            // isFriend defaults to true when the key is absent.
            userInfo.isFriend = pupilJson.optBoolean("isFriend", true);
            userInfo.signDays = pupilJson.optInt("days");

            userInfoList.add(userInfo);
            count += 1;
            // The check runs after the add, so a size of 0 or less still gives one pupil when any
            // object exists.
            if (count >= size) {
                break;
            }
        }

        return userInfoList;
    }

    /**
     * Every item is cast to ContactItem, so any other AbsContactItem subclass throws
     * ClassCastException. Users are found in the NimUserInfoCache singleton by contact id, and
     * contacts with no cached info or no extension map are skipped.
     */
    public static List<UserInfo> contactItemsToUserInfos(List<AbsContactItem> absContactItems) {
        List<UserInfo> userInfoList = new ArrayList<UserInfo>();
        Log.debug("HomePageClassListFragment--apply---absContactItems=" + absContactItems.size());
        for (AbsContactItem item : absContactItems) {
            ContactItem contactItem = (ContactItem) item;
            NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(contactItem.getContact().getContactId());
            if (null == nimUserInfo) {
                continue;
            }
            Map<String, Object> extension = nimUserInfo.getExtensionMap();
            if (null == extension || extension.isEmpty()) {
                continue;
            }
            UserInfo userInfo = new UserInfo();
            // "pupilHeaderPic" is preferred over "headerPicture". When neither key exists, the
            // header picture keeps UserInfo's own default.
            if (extension.containsKey("pupilHeaderPic")) {
                userInfo.pupilHeaderPic = getExtensionString(extension, "pupilHeaderPic");
            } else if (extension.containsKey("headerPicture")) {
                userInfo.pupilHeaderPic = getExtensionString(extension, "headerPicture");
            }
            // Any exception from the friend lookup or the name reads is logged and swallowed, and
            // fields assigned before the failure keep their values, so the user can still be
            // listed.
            try {
                Friend nimFriend = FriendDataCache.getInstance().getFriend(contactItem.getContact().getContactId());
                if (null != nimFriend) {
                    userInfo.alias = nimFriend.getAlias();
                }
                Log.debug("getUserInfos---alias=" + userInfo.alias);
                userInfo.pupilRealName = getExtensionString(extension, "nickName");
                if (TextUtils.isEmpty(userInfo.pupilRealName)) {
                    userInfo.pupilRealName = getExtensionString(extension, "pupilName");
                }
                userInfo.pupilUsername = getExtensionString(extension, "pupilUsername");
            } catch (Exception e) {
                e.printStackTrace();
                Log.debug("getUserInfos---Exception--e=" + e.getMessage());
            }
            if (extension.containsKey("pupilId")) {
                // The extension value is cast to Integer outside the try block, so a pupilId
                // stored as another type throws ClassCastException.
                userInfo.pupilId = (Integer) extension.get("pupilId");
            }
            userInfo.account = contactItem.getContact().getContactId();
            userInfo.isFriend = true;
            // Only users with a positive pupilId are returned, which drops contacts whose
            // extension has no usable pupilId.
            if (userInfo.pupilId > 0) {
                userInfoList.add(userInfo);
            }
        }

        return userInfoList;
    }

    /**
     * Gives "" for an absent key, a null value, or a value that is not a String, so an Integer 5
     * stored under the key gives "".
     */
    private static String getExtensionString(Map<String, Object> extension, String key) {
        String value = "";
        if (!extension.containsKey(key)) {
            return value;
        }
        if (extension.get(key) == null) {
            return value;
        }
        Object valueObject = extension.get(key);
        if (valueObject instanceof String) {
            value = (String) valueObject;
        }
        return value;
    }

    /**
     * Fills a SmallCourse from one flat JSON object. Most string fields go through
     * optStringOrEmpty and most numeric fields default to 0 through opt methods.
     */
    public static SmallCourse parseSmallCourse(JSONObject smallCourseJson) {
        SmallCourse course = new SmallCourse();

        course.setGradeName(optStringOrEmpty(smallCourseJson, "gradeName"));
        JSONArray periodsJsonArray = smallCourseJson.optJSONArray("periods");
        if (periodsJsonArray != null && periodsJsonArray.length() > 0) {
            List<TimePeriod> periodList = new ArrayList<TimePeriod>();
            for (int i = 0; i < periodsJsonArray.length(); i++) {
                JSONObject periodJson = periodsJsonArray.optJSONObject(i);
                if (periodJson == null) {
                    continue;
                }
                // Each period object is rebound by fastjson from its own JSON text, so its keys
                // must match TimePeriod's property names.
                periodList.add(JSON.parseObject(periodJson.toString(), TimePeriod.class));
            }
            course.setPeriods(periodList);
        } else {
            // When "periods" is missing or empty, one period is built from the flat top-level keys
            // instead. It is stored only when "period" is non-empty; otherwise setPeriods is never
            // called and the course keeps its default periods.
            List<TimePeriod> periodList = new ArrayList<TimePeriod>();
            TimePeriod period = new TimePeriod();
            period.setPeriod(optStringOrEmpty(smallCourseJson, "period"));
            period.setClassEndDate(optStringOrEmpty(smallCourseJson, "classEndDate"));
            period.setClassEndTime(optStringOrEmpty(smallCourseJson, "classEndTime"));
            period.setClassStartDate(optStringOrEmpty(smallCourseJson, "classStartDate"));
            period.setClassStartTime(optStringOrEmpty(smallCourseJson, "classStartTime"));
            if (!TextUtils.isEmpty(period.getPeriod())) {
                periodList.add(period);
                course.setPeriods(periodList);
            }
        }
        course.setGradeId(smallCourseJson.optInt("gradeId"));
        course.setHeaderPicture(optStringOrEmpty(smallCourseJson, "headerPicture"));
        course.setIp(optStringOrEmpty(smallCourseJson, "ip"));
        course.setClassName(optStringOrEmpty(smallCourseJson, "className"));
        course.setSubjectType(optStringOrEmpty(smallCourseJson, "subjectType"));
        course.setRealname(optStringOrEmpty(smallCourseJson, "realname"));
        course.setClassId(smallCourseJson.optInt("classId"));
        course.setTeacherId(smallCourseJson.optInt("teacherId"));
        course.setStartTime(smallCourseJson.optLong("startTime"));
        course.setStatus(optStringOrEmpty(smallCourseJson, "status"));
        course.setUsername(optStringOrEmpty(smallCourseJson, "username"));
        course.teachingFeature = optStringOrEmpty(smallCourseJson, "teachingFeature");
        course.description = optStringOrEmpty(smallCourseJson, "description");
        course.graduatedSchool = optStringOrEmpty(smallCourseJson, "graduatedSchool");
        course.schoolAge = optStringOrEmpty(smallCourseJson, "schoolAge");
        course.schoolName = optStringOrEmpty(smallCourseJson, "schoolName");
        course.teacherUrl = optStringOrEmpty(smallCourseJson, "teacherUrl");
        course.teacherPassword = optStringOrEmpty(smallCourseJson, "teacherPassword");
        course.setGoodsId(optStringOrEmpty(smallCourseJson, "goodsId"));
        course.goodsName = optStringOrEmpty(smallCourseJson, "goodsName");
        course.price = optStringOrEmpty(smallCourseJson, "price");
        course.setSchoolId(smallCourseJson.optInt("schoolId"));
        course.setCharged(smallCourseJson.optBoolean("charged"));

        return course;
    }

    /**
     * One class with its pupils, as the small-class consult team needs it.
     */
    public static ClassInfo parseClassInfo(JSONObject json) {
        ClassInfo classInfo = new ClassInfo();
        classInfo.classId = json.optInt("classId");
        classInfo.className = optStringOrEmpty(json, "className");
        classInfo.teamId = optStringOrEmpty(json, "tid");
        classInfo.isJoinedInClass = json.optBoolean("isJoinedInClass");
        classInfo.stuList = parseUserInfoList(json.optJSONArray("pupils"), Integer.MAX_VALUE);
        return classInfo;
    }

    /**
     * The whole array is turned back into text and bound by fastjson, so the keys follow
     * SmallCourse's property names rather than the hand-written mapping in parseSmallCourse.
     */
    public static List<SmallCourse> parseSmallCourses(JSONArray jsonArray) {
        return JSON.parseArray(jsonArray.toString(), SmallCourse.class);
    }

    /**
     * Binding is done entirely by fastjson from the object's JSON text, so the keys must match
     * SmallCalssExerciseData's property names.
     */
    public static SmallCalssExerciseData parseExerciseData(JSONObject json) {
        return JSON.parseObject(json.toString(), SmallCalssExerciseData.class);
    }
}
