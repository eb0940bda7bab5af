/*
 * A serializable fee class with private fields for its name and school, its class and registration
 * time windows, prices, enrolment numbers, status texts and two flags. Each field has a getter and
 * setter, so either fastjson or Gson can fill it.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;

/**
 * A fee class; parsed by fastjson and Gson.
 */
public class ChargeClass implements Serializable {

    /**
     * Gson fills fields by name, so renaming any field here changes which JSON key it reads.
     */
    private int id;
    private String name;
    /**
     * cover is an int here but a String in OrderInfo. A non-numeric JSON value for it makes
     * parsing fail.
     */
    private int cover;
    private String address;
    /**
     * classTime is free text, kept apart from the numeric startTime and endTime.
     */
    private String classTime;
    private int consultUserId;
    private long createTime;
    private int createUserId;
    private String dspt;
    /**
     * The four times are longs with no unit fixed here. No check keeps startTime before endTime or
     * regStartTime before regEndTime.
     */
    private long startTime;
    private long endTime;
    private String grade;
    private int introductionUserId;
    /**
     * lastRegPrice and regPrice are separate ints; setting one leaves the other unchanged.
     */
    private int lastRegPrice;
    private String menuTitle;
    /**
     * numberLimit and orderedNum are stored independently, so any comparison between them is left
     * to callers.
     */
    private int numberLimit;
    private int orderedNum;
    /**
     * paidFlag, priority and status are strings, so callers compare their values with equals
     * rather than ==.
     */
    private String paidFlag;
    private String picsDspt;
    private String priority;
    private long regStartTime;
    private long regEndTime;
    private int regPrice;
    /**
     * schoolId and schoolName sit side by side; setting one does not update the other.
     */
    private int schoolId;
    private String schoolName;
    private String status;
    private String subjectName;
    /**
     * tel is a string, so leading zeros and signs in a number survive parsing.
     */
    private String tel;
    /**
     * The boolean getters use the is prefix, so bean-based parsers see properties named colleced
     * and regEnable, the same as the fields.
     */
    private boolean colleced;
    private boolean regEnable;

    /**
     * Getters return fields as stored: an unset string is null, an unset number is 0 and an unset
     * flag is false.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCover() {
        return cover;
    }

    public void setCover(int cover) {
        this.cover = cover;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getClassTime() {
        return classTime;
    }

    public void setClassTime(String classTime) {
        this.classTime = classTime;
    }

    public int getConsultUserId() {
        return consultUserId;
    }

    public void setConsultUserId(int consultUserId) {
        this.consultUserId = consultUserId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public String getDspt() {
        return dspt;
    }

    public void setDspt(String dspt) {
        this.dspt = dspt;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getIntroductionUserId() {
        return introductionUserId;
    }

    public void setIntroductionUserId(int introductionUserId) {
        this.introductionUserId = introductionUserId;
    }

    public int getLastRegPrice() {
        return lastRegPrice;
    }

    public void setLastRegPrice(int lastRegPrice) {
        this.lastRegPrice = lastRegPrice;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public int getNumberLimit() {
        return numberLimit;
    }

    public void setNumberLimit(int numberLimit) {
        this.numberLimit = numberLimit;
    }

    public int getOrderedNum() {
        return orderedNum;
    }

    public void setOrderedNum(int orderedNum) {
        this.orderedNum = orderedNum;
    }

    public String getPaidFlag() {
        return paidFlag;
    }

    public void setPaidFlag(String paidFlag) {
        this.paidFlag = paidFlag;
    }

    public String getPicsDspt() {
        return picsDspt;
    }

    public void setPicsDspt(String picsDspt) {
        this.picsDspt = picsDspt;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public long getRegStartTime() {
        return regStartTime;
    }

    public void setRegStartTime(long regStartTime) {
        this.regStartTime = regStartTime;
    }

    public long getRegEndTime() {
        return regEndTime;
    }

    public void setRegEndTime(long regEndTime) {
        this.regEndTime = regEndTime;
    }

    public int getRegPrice() {
        return regPrice;
    }

    public void setRegPrice(int regPrice) {
        this.regPrice = regPrice;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public boolean isColleced() {
        return colleced;
    }

    /**
     * setColleced and setRegEnable change only this object's field; nothing else is updated.
     */
    public void setColleced(boolean colleced) {
        this.colleced = colleced;
    }

    public boolean isRegEnable() {
        return regEnable;
    }

    public void setRegEnable(boolean regEnable) {
        this.regEnable = regEnable;
    }
}
