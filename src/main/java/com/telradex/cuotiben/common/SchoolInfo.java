/*
 * Serializable holder for a school record, split into two groups. The public location fields
 * (province, city, district, school, stage) plus tempPupilId are read and written directly. The
 * private detail fields are reached only through their getters and setters. onAddToDatabase copies
 * just the five location fields into a ContentValues row, while toString prints every field, so
 * the detail fields never reach the database through this class.
 */
package com.telradex.cuotiben.common;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default Java serialization covers the whole object
 * without custom writeObject/readObject handling.
 */
public class SchoolInfo implements Serializable{
    /**
     * Not written by onAddToDatabase; inside this class it is only read by toString, and it stays
     * 0 until a caller assigns it.
     */
    public int tempPupilId;

    /**
     * These five public fields are the only values onAddToDatabase writes, each under a key
     * identical to the field name.
     */
    public String province;
    public String city;
    public String district;
    public String school;
    public String stage;

    /**
     * None of the private fields below are written by onAddToDatabase, so a row built from it
     * carries no id, name, address or flags.
     */
    private int id;
    private int headmasterId;
    private String logo;
    private String coverImage;
    private String logoVideo;
    private String phonenumber;
    /**
     * Defaults to false until setPaidFlag is called, as feeClassEnable does.
     */
    private boolean paidFlag;
    private String schoolName;
    private String schoolAddress;
    private String schoolCode;
    private String schoolCreateTime;
    private int teacherNum;//老师数量
    private String rank;//学校等级
    private String platformAddr;
    private String pictureDspt;

    private String dspt;
    private boolean feeClassEnable;
    private float withdrawCommissionProportion;
    /**
     * Kept as a String, not a boolean, so it is null when unset and holds whatever text the caller
     * stored.
     */
    private String downloadFlag;
    /**
     * Puts five keys into the caller's ContentValues, replacing any existing values under the same
     * keys. A null field is stored as a null value, which becomes SQL NULL when the row is
     * inserted. For example, city == null yields values.get("city") == null.
     */
    public void onAddToDatabase(ContentValues values) {
        values.put("province", province);
        values.put("city", city);
        values.put("district", district);
        values.put("school", school);
        values.put("stage", stage);
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getHeadmasterId() {
        return headmasterId;
    }
    public void setHeadmasterId(int headmasterId) {
        this.headmasterId = headmasterId;
    }
    public String getLogo() {
        return logo;
    }
    public void setLogo(String logo) {
        this.logo = logo;
    }
    public String getCoverImage() {
        return coverImage;
    }
    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }
    public String getLogoVideo() {
        return logoVideo;
    }
    public void setLogoVideo(String logoVideo) {
        this.logoVideo = logoVideo;
    }
    public String getPhonenumber() {
        return phonenumber;
    }
    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }
    public boolean isPaidFlag() {
        return paidFlag;
    }
    public void setPaidFlag(boolean paidFlag) {
        this.paidFlag = paidFlag;
    }
    public String getSchoolName() {
        return schoolName;
    }
    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
    public String getSchoolAddress() {
        return schoolAddress;
    }
    public void setSchoolAddress(String schoolAddress) {
        this.schoolAddress = schoolAddress;
    }
    public String getSchoolCode() {
        return schoolCode;
    }
    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }
    public String getSchoolCreateTime() {
        return schoolCreateTime;
    }
    public void setSchoolCreateTime(String schoolCreateTime) {
        this.schoolCreateTime = schoolCreateTime;
    }
    public int getTeacherNum() {
        return teacherNum;
    }
    public void setTeacherNum(int teacherNum) {
        this.teacherNum = teacherNum;
    }
    public String getRank() {
        return rank;
    }
    public void setRank(String rank) {
        this.rank = rank;
    }
    public String getPlatformAddr() {
        return platformAddr;
    }
    public void setPlatformAddr(String platformAddr) {
        this.platformAddr = platformAddr;
    }
    public String getPictureDspt() {
        return pictureDspt;
    }
    public void setPictureDspt(String pictureDspt) {
        this.pictureDspt = pictureDspt;
    }
    public String getDspt() {
        return dspt;
    }
    public void setDspt(String dspt) {
        this.dspt = dspt;
    }
    public boolean isFeeClassEnable() {
        return feeClassEnable;
    }
    public void setFeeClassEnable(boolean feeClassEnable) {
        this.feeClassEnable = feeClassEnable;
    }

    public float getWithdrawCommissionProportion() {
        return withdrawCommissionProportion;
    }
    public void setWithdrawCommissionProportion(float withdrawCommissionProportion) {
        this.withdrawCommissionProportion = withdrawCommissionProportion;
    }
    public String getDownloadFlag() {
        return downloadFlag;
    }
    public void setDownloadFlag(String downloadFlag) {
        this.downloadFlag = downloadFlag;
    }
    /**
     * Add any new field here as well, because this method is the only place that reads most of the
     * fields together.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers and booleans are not, so province
        // "A" prints as province='A' and an unset one as province='null'.
        return "SchoolInfo{" +
                "tempPupilId=" + tempPupilId +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", school='" + school + '\'' +
                ", stage='" + stage + '\'' +
                ", id=" + id +
                ", headmasterId=" + headmasterId +
                ", logo='" + logo + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", logoVideo='" + logoVideo + '\'' +
                ", phonenumber='" + phonenumber + '\'' +
                ", paidFlag=" + paidFlag +
                ", schoolName='" + schoolName + '\'' +
                ", schoolAddress='" + schoolAddress + '\'' +
                ", schoolCode='" + schoolCode + '\'' +
                ", schoolCreateTime='" + schoolCreateTime + '\'' +
                ", teacherNum=" + teacherNum +
                ", rank='" + rank + '\'' +
                ", platformAddr='" + platformAddr + '\'' +
                ", pictureDspt='" + pictureDspt + '\'' +
                ", dspt='" + dspt + '\'' +
                ", feeClassEnable=" + feeClassEnable +
                ", withdrawCommissionProportion=" + withdrawCommissionProportion +
                ", downloadFlag='" + downloadFlag + '\'' +
                '}';
    }
}
