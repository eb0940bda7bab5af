/*
 * Carries a recommended class as a custom message payload, converting a ClassInfo to and from
 * JSON. packData writes the same keys that parseData reads, so the two mirror each other key for
 * key. Callers set the class with setClassInfo before sending and read it back with getClassInfo
 * after receiving.
 */
package com.vallavo.session.extension;

import com.telradex.cuotiben.common.ClassInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐课程自定义消息
 */
public class RecommendClassAttachment extends CustomAttachment {
    private ClassInfo mClass;
    public RecommendClassAttachment() {
        super(8);
    }

    public void setClassInfo(ClassInfo classInfo) {
        mClass = classInfo;
    }


    /**
     * 消息内容
     */

    @Override
    protected void parseData(JSONObject data) {
        // A class set earlier through setClassInfo is overwritten in place rather than replaced.
        if(mClass == null){
            mClass = new ClassInfo();
        }

        // Missing or null ids and createTime become -1, counts and flags become 0, and strings
        // become empty. classType and openCourseStatus get the fixed defaults NORMAL and ONLINE.
        mClass.classId = data.isNull("id")?-1:data.optInt("id");
        mClass.teacherId = data.isNull("createUserId")?-1:data.optInt("createUserId");
        mClass.className = data.isNull("name")?"":data.optString("name");
        mClass.gradeId = data.isNull("gradeId")?-1:data.optInt("gradeId");
        mClass.subjectName = data.isNull("subject")?"":data.optString("subject");
        mClass.createTime = data.isNull("createTime")?-1:data.optLong("createTime");
        mClass.teacherName = data.isNull("createUserName")?"":data.optString("createUserName");
        mClass.stuNumber = data.isNull("numberOfStus")?0:data.optInt("numberOfStus");
        mClass.flag = data.isNull("flag")?0:data.optInt("flag");
        mClass.classOver = data.isNull("classOver")?0:data.optInt("classOver");
        mClass.classType = data.isNull("classType")?"NORMAL":data.optString("classType");
        // cover has no null check; optInt gives 0 when the key is absent or not a number.
        mClass.cover = data.optInt("cover");
        mClass.publicClassStatus = data.isNull("openCourseStatus")?"ONLINE":data.optString("openCourseStatus");
        mClass.grade = data.isNull("grade")?"":data.optString("grade");
        mClass.schoolName = data.isNull("schoolName") ? "" : data.optString("schoolName");
    }

    /**
     * 消息的data
     */

    @Override
    protected JSONObject packData() {
        // Requires mClass to be set by setClassInfo or parseData. A null string field is left out
        // of the object, and the receiving parseData then reads it as its default.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", mClass.classId);
            jsonObject.put("createUserId", mClass.teacherId);
            jsonObject.put("name", mClass.className);
            jsonObject.put("gradeId", mClass.gradeId);
            jsonObject.put("subject", mClass.subjectName);
            jsonObject.put("createTime", mClass.createTime);
            jsonObject.put("createUserName", mClass.teacherName);
            jsonObject.put("numberOfStus", mClass.stuNumber);
            jsonObject.put("flag", mClass.flag);
            jsonObject.put("classOver", mClass.classOver);
            jsonObject.put("classType", mClass.classType);
            jsonObject.put("cover", mClass.cover);
            jsonObject.put("openCourseStatus", mClass.publicClassStatus);
            jsonObject.put("grade", mClass.grade);
            jsonObject.put("schoolName", mClass.schoolName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public ClassInfo getClassInfo(){
        return mClass;
    }
}
