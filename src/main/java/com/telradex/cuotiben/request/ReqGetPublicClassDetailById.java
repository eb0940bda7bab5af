/*
 * Loads the course list of one open course for a given pupil. run posts the course id and the
 * pupil id. On a zero flag it hands the data.courses array to parseCourses, which builds
 * MicroCourseInfo entries field by field. Callers read the entries through getCourseList after
 * notification 272. An empty reply, a non-zero flag or any exception leads to 273 instead.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;

import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取公开课详情
 */
public class ReqGetPublicClassDetailById extends Request {
    private Context context;
    private List<MicroCourseInfo> courseList;

    /**
     * Null until a reply carries a non-empty courses array. The result can be an empty list when
     * every entry is dropped by the id check in parseCourses.
     */
    public List<MicroCourseInfo> getCourseList() {
        return courseList;
    }

    private int openCourseId;

    private int pupilId;


    public ReqGetPublicClassDetailById(Context context, int openCourseId, int pupilId) {
        /**
         * 查询班级详情
         */
        super("https://51study.51cth.com/LoginServer/openCourse/findOne.json");
        this.openCourseId = openCourseId;
        this.context = context;
        this.pupilId = pupilId;
    }

    @Override
    public void run() {
        super.run();
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", String.valueOf(openCourseId));
            map.put("pupilId", String.valueOf(pupilId));
            Log.debug("------ReqGetPublicClassDetailById--map=" + map);
            String result = NetworkUtils.executePost(this, map);
            Log.debug("------ReqGetPublicClassDetailById----result = " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject joData = new JSONObject(result);
                // A missing flag maps to -1 here, and getInt is used, so a flag that cannot be
                // read as an int throws and ends in 273.
                int flag = joData.isNull("flag") ? -1 : joData.getInt("flag");
                if (flag == 0) {
                    // optJSONObject and optJSONArray return null instead of throwing. A reply that
                    // lacks data or courses therefore still reports 272, with courseList left as
                    // before.
                    JSONObject joArray = joData.optJSONObject("data");
                    if (joArray != null) {
                        JSONArray jaData = joArray.optJSONArray("courses");
                        if (jaData != null && jaData.length() > 0) {
                            parseCourses(jaData);
                        }
                    }
                    notifyListeners(272, this);
                } else {
                    notifyListeners(273, this);
                }
            } else {
                notifyListeners(273, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyListeners(273, this);
        }
    }

    private void parseCourses(JSONArray jaData) {
        MicroCourseInfo info = null;
        int num = jaData.length();
        // A fresh list on each call replaces any earlier result instead of adding to it.
        courseList = new ArrayList<MicroCourseInfo>();
        JSONObject obj = null;
        for (int i = 0; i < num; i++) {
            info = new MicroCourseInfo();
            obj = jaData.optJSONObject(i);
            if (obj != null) {
                // Null or missing numeric fields fall back to 0 (score falls back to -1), and
                // strings fall back to "", so JSON nulls never become null strings here.
                info.courseId = obj.isNull("id") ? 0 : obj.optInt("id");
                info.createTime = obj.isNull("createTime") ? 0l : obj.optLong("createTime");
                info.userId = obj.isNull("userId") ? 0 : obj.optInt("userId");
                info.coverId = obj.isNull("coverId") ? "" : obj.optString("coverId");
                info.title = obj.isNull("title") ? "" : obj.optString("title");
                info.description = obj.isNull("description") ? "" : obj.optString("description");
                info.questionIds = obj.isNull("questionIds") ? "" : obj.optString("questionIds");
                info.subjectName = obj.isNull("subjectName") ? "" : obj.optString("subjectName");
                info.knowledgePoint = obj.isNull("knowledgePoint") ? "" : obj.optString("knowledgePoint");
                // videoIds is filled from the newVideoIds key.
                info.videoIds = obj.isNull("newVideoIds") ? "" : obj.optString("newVideoIds");
                info.courseCode = obj.isNull("courseCode") ? "" : obj.optString("courseCode");
                info.username = obj.isNull("username") ? "" : obj.optString("username");
                info.score = obj.isNull("score") ? -1 : obj.optInt("score");
            }
            // Only entries with a positive id are kept. For example, an entry with "id": 0 or a
            // null id is parsed and then dropped.
            if (info.courseId > 0) {
                courseList.add(info);
            }
        }
    }
}
