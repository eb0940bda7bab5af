/*
 * Fetches the pupils who received a pushed micro course or, in study-plan mode, a pushed study
 * plan, optionally narrowed to one class. The caller picks the mode with setQueryMode before run.
 * run builds the form map for that mode, swaps in the study-plan URL when needed, posts the map,
 * and hands a reply whose flag is 0 to parseStudents, which fills the list read by getStudents.
 * Listeners get 224 on success and 225 on an empty reply, a non-zero flag or an exception.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取到所有拥有该微课的学生列表
 */
public class ReqGetStuListByMicroCourse extends Request {

    private List<UserInfo> students;

    private int targetId = 0;//微课ID或者学案ID
    private int classId = 0;//上课ID

    public static final int MODE_COURSE = 0;
    public static final int MODE_STUDY_PLAN = 1;

    /**
     * 查询模式
     */
    private int queryMode = MODE_COURSE;

    /**
     *
     * @param courseId 微课ID
     */
    public ReqGetStuListByMicroCourse(int courseId) {
        super("https://api.example/LoginServer/pupil/findAllByCoursePushed.json");
        targetId = courseId;
    }

    /**
     *
     * @param courseId 微课ID
     */
    public ReqGetStuListByMicroCourse(int courseId, int classId) {
        super("https://api.example/LoginServer/pupil/findAllByCoursePushed.json");
        targetId = courseId;
        this.classId = classId;
    }

    public List<UserInfo> getStudents() {
        return students;
    }

    /**
     * Must be called before run, since run reads the mode only when it builds its parameters. A
     * value other than the two MODE constants makes run post no parameters to the course URL.
     */
    public void setQueryMode(int queryMode) {
        this.queryMode = queryMode;
    }

    @Override
    public void run() {
        super.run();
        try {
            HashMap<String,String> map = new HashMap<String, String>();
            switch (queryMode) {
                case MODE_COURSE:
                    map.put("courseId", String.valueOf(targetId));
                    // classId stays 0 with the one-argument constructor, so the parameter is sent
                    // only when a positive class was given; e.g. courseId 12 with classId 0 posts
                    // just {courseId=12}.
                    if (classId > 0) {
                        map.put("classId", String.valueOf(classId));
                    }
                    break;
                case MODE_STUDY_PLAN:
                    // The URL is changed on the instance itself, so it stays on the study-plan
                    // endpoint for later runs even if the mode is switched back.
                    setUrl("https://api.example/LoginServer/pupil/findAllByStudyPlanPushed.json");
                    map.put("studyPlanId", String.valueOf(targetId));
                    if (classId > 0) {
                        map.put("classId", String.valueOf(classId));
                    }
                    break;
            }
            Log.debug("--ReqGetStuListByMicroCourse----------map:"+map);

            String result = NetworkUtils.executePost(this, map);
            Log.debug("--ReqGetStuListByMicroCourse----------result:"+result);
            if(!TextUtils.isEmpty(result)){
                //解析JSON
                JSONObject object = new JSONObject(result);
                // A missing flag is read as 1, so it reports 225 like any other non-zero value.
                int flag = object.isNull("flag") ? 1 : object.optInt("flag");
                if(flag == 0){
                    parseStudents(object);
                    // Sent after parsing even if parseStudents found nothing or caught an error,
                    // so listeners must allow getStudents to return null.
                    notifyListeners(224, this);
                } else {
                    notifyListeners(225, this);
                }
            }else{
                notifyListeners(225, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyListeners(225, this);
        }
    }

    private void parseStudents(JSONObject object) {
        if (!object.isNull("data")) {
            try {
                // getJSONArray throws if data is not an array. The catch below absorbs that,
                // leaving students unset while run still reports success.
                JSONArray stuArray = object.getJSONArray("data");
                if (stuArray != null && stuArray.length() > 0) {
                    // Created only when the array has entries, so an empty data array leaves
                    // students at its previous value, which is null on a first run.
                    students = new ArrayList<UserInfo>();
                    for (int i = 0; i < stuArray.length(); i++) {
                        UserInfo user = new UserInfo();
                        JSONObject jsonObject = stuArray.getJSONObject(i);

                        user.pupilId = jsonObject.isNull("pupilId") ? -1 : jsonObject.optInt("pupilId");
                        user.pupilUsername = jsonObject.isNull("pupilUsername") ? "" : jsonObject.optString("pupilUsername");
                        user.grade = jsonObject.isNull("grade") ? "" : jsonObject.optString("grade");
                        user.gender = jsonObject.isNull("gender") ? "" : jsonObject.optString("gender");
                        user.pupilHeaderPic = jsonObject.isNull("pupilHeaderPic") ? "" : jsonObject.optString("pupilHeaderPic");
                        user.pupilRealName = jsonObject.isNull("pupilName") ? "" : jsonObject.optString("pupilName");

                        students.add(user);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
