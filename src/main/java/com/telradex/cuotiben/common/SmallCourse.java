/*
 * Holds one small live class as the server describes it, with its teacher, school, grade, subject,
 * goods and price data and its list of timed periods. The first nine members are public fields
 * that are read and written directly, while the rest are private and go through getters and
 * setters. Being Serializable, and with TimePeriod Serializable too, a whole course with its
 * periods can be put into an Intent or Bundle.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;
import java.util.List;

/**
 * A small (live) class; parsed by JsonUtil.parseSmallCourse and fastjson.
 */
public class SmallCourse implements Serializable {

    /**
     * These public fields have no accessors, so code that fills or shows a course sets and reads
     * them by name.
     */
    public String teachingFeature;
    public String description;
    public String graduatedSchool;
    public String schoolAge;
    public String schoolName;
    public String teacherUrl;
    public String teacherPassword;
    /**
     * The price is kept as text, exactly as given, so no number parsing or rounding happens here.
     */
    public String price;
    public String goodsName;
    private String gradeName;
    /**
     * Each TimePeriod holds one session with its start and end dates and times as separate
     * strings, and the list stays in the order it was set.
     */
    private List<TimePeriod> periods;
    private int gradeId;
    private String headerPicture;
    private String ip;
    private String className;
    private String subjectType;
    private String realname;
    private int classId;
    private int teacherId;
    /**
     * startTime is a raw long that is stored and returned unchanged.
     */
    private long startTime;
    /**
     * The status is a string, not a number, so it is compared as text wherever it is read.
     */
    private String status;
    private String username;
    /**
     * goodsId is a string, while classId, teacherId, gradeId and schoolId are ints.
     */
    private String goodsId;
    private String cover;
    private String filePath;
    private String advertisementPic;
    private int schoolId;
    /**
     * charged is a boolean read through isCharged; it keeps its default of false until it is set.
     */
    private boolean charged;

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public List<TimePeriod> getPeriods() {
        return periods;
    }

    public void setPeriods(List<TimePeriod> periods) {
        this.periods = periods;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public String getHeaderPicture() {
        return headerPicture;
    }

    public void setHeaderPicture(String headerPicture) {
        this.headerPicture = headerPicture;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAdvertisementPic() {
        return advertisementPic;
    }

    public void setAdvertisementPic(String advertisementPic) {
        this.advertisementPic = advertisementPic;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public boolean isCharged() {
        return charged;
    }

    public void setCharged(boolean charged) {
        this.charged = charged;
    }
}
