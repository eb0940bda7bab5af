/*
 * An attachment with type code 120 that wraps a SmallCourse and converts it to and from a flat
 * JSON object. The public constructor is used when sending a course, and packData writes the
 * course's fields. The package-private constructor leaves the course empty until parseData
 * rebuilds it from received JSON. Both methods use the same keys, so a key renamed in one must be
 * renamed in the other.
 */
package com.vallavo.session.extension;

import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.SmallCourse;

import org.json.JSONException;
import org.json.JSONObject;

public class SmallClassConsultAttachment extends CustomAttachment {
    /**
     * Null until it is set by the public constructor or by parseData. getSmallCourse returns it
     * unchanged.
     */
    private SmallCourse mSmallCourse;
    public SmallCourse getSmallCourse() {
        return mSmallCourse;
    }
    /**
     * Package-private and leaves the course null, for parseData to fill in.
     */
    SmallClassConsultAttachment() {
        super(120);
    }

    public SmallClassConsultAttachment(SmallCourse smallCourse) {
        this();
        mSmallCourse = smallCourse;
    }

    @Override
    protected JSONObject packData() {
        // Built fresh on each call from the current course, which must already be set. If any put
        // throws a JSONException, the error is printed and the partly filled object is still
        // returned.
        JSONObject clasInfo = new JSONObject();
        try {
            clasInfo.put("gradeId", mSmallCourse.getGradeId());
            clasInfo.put("headerPicture", mSmallCourse.getHeaderPicture());
            clasInfo.put("ip", mSmallCourse.getIp());
            clasInfo.put("className", mSmallCourse.getClassName());
            clasInfo.put("subjectType", mSmallCourse.getSubjectType());
            clasInfo.put("realname", mSmallCourse.getRealname());
            clasInfo.put("classId", mSmallCourse.getClassId());
            clasInfo.put("teacherId", mSmallCourse.getTeacherId());
            clasInfo.put("startTime", mSmallCourse.getStartTime());
            clasInfo.put("status", mSmallCourse.getStatus());
            clasInfo.put("username", mSmallCourse.getUsername());
            clasInfo.put("teachingFeature", mSmallCourse.teachingFeature);
            clasInfo.put("description", mSmallCourse.description);
            clasInfo.put("graduatedSchool", mSmallCourse.graduatedSchool);
            clasInfo.put("schoolAge", mSmallCourse.schoolAge);
            clasInfo.put("schoolName", mSmallCourse.schoolName);
            clasInfo.put("teacherUrl", mSmallCourse.teacherUrl);
            // The password is always written as an empty string, whatever the course holds.
            // parseData reads it back under the same key.
            clasInfo.put("teacherPassword", "");
            clasInfo.put("price", mSmallCourse.price);
            // The goods id is written under the key "id", not "goodsId", and parseData maps "id"
            // back through setGoodsId.
            clasInfo.put("id", mSmallCourse.getGoodsId());
            clasInfo.put("filePath", mSmallCourse.getFilePath());
            clasInfo.put("cover", mSmallCourse.getCover());
            clasInfo.put("advertisementPic", mSmallCourse.getAdvertisementPic());
            clasInfo.put("schoolId", mSmallCourse.getSchoolId());
            clasInfo.put("charged", mSmallCourse.isCharged());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return clasInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Each call replaces any earlier course with a new one, so no field carries over from
        // before. Missing numeric keys read through optInt or optLong become 0.
        mSmallCourse = new SmallCourse();
        mSmallCourse.setGradeId(data.optInt("gradeId"));
        mSmallCourse.setHeaderPicture(JsonUtil.optStringOrEmpty(data,"headerPicture"));
        mSmallCourse.setIp(JsonUtil.optStringOrEmpty(data,"ip"));
        mSmallCourse.setClassName(JsonUtil.optStringOrEmpty(data,"className"));
        mSmallCourse.setSubjectType(JsonUtil.optStringOrEmpty(data,"subjectType"));
        mSmallCourse.setRealname(JsonUtil.optStringOrEmpty(data,"realname"));
        mSmallCourse.setClassId(data.optInt("classId"));
        mSmallCourse.setTeacherId(data.optInt("teacherId"));
        // Read with optLong, so the start time keeps its full long range.
        mSmallCourse.setStartTime(data.optLong("startTime"));
        mSmallCourse.setStatus(JsonUtil.optStringOrEmpty(data,"status"));
        mSmallCourse.setUsername(JsonUtil.optStringOrEmpty(data,"username"));

        mSmallCourse.teachingFeature = JsonUtil.optStringOrEmpty(data,"teachingFeature");
        mSmallCourse.description = JsonUtil.optStringOrEmpty(data,"description");
        mSmallCourse.graduatedSchool = JsonUtil.optStringOrEmpty(data,"graduatedSchool");
        mSmallCourse.schoolAge = JsonUtil.optStringOrEmpty(data,"schoolAge");
        mSmallCourse.schoolName = JsonUtil.optStringOrEmpty(data,"schoolName");
        mSmallCourse.teacherUrl = JsonUtil.optStringOrEmpty(data,"teacherUrl");
        mSmallCourse.teacherPassword = JsonUtil.optStringOrEmpty(data,"teacherPassword");
        mSmallCourse.price = JsonUtil.optStringOrEmpty(data,"price");
        mSmallCourse.setGoodsId(JsonUtil.optStringOrEmpty(data,"id"));
        mSmallCourse.setFilePath(JsonUtil.optStringOrEmpty(data,"filePath"));
        mSmallCourse.setCover(JsonUtil.optStringOrEmpty(data,"cover"));
        mSmallCourse.setAdvertisementPic(JsonUtil.optStringOrEmpty(data,"advertisementPic"));
        // isNull is true for a missing key as well as a JSON null, so either case gives a school
        // id of 0 and a charged flag of false.
        mSmallCourse.setSchoolId(data.isNull("schoolId") ? 0: data.optInt("schoolId"));
        mSmallCourse.setCharged(data.isNull("charged") ? false: data.optBoolean("charged"));
    }
}
