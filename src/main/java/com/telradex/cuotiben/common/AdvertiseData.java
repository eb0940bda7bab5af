/*
 * Serializable advertisement record holding the owning school id, image URL, device type, a switch
 * value, creation and update times and the time it was last shown. Every field is read and written
 * through its own getter and setter. Database writing goes through the onAddToDatabase hook
 * inherited from BaseNewInfo.
 */
package com.telradex.cuotiben.common;

import android.content.ContentValues;

public class AdvertiseData extends BaseNewInfo {

    private int id;
    private int schoolId;
    private String advImgUrl;
    private String deviceType;
    private String advSwitch; // 功能开关
    private long createTime;
    private long updateTime;
    /**
     * A new instance reports 0 here until setLastShowTime is called.
     */
    private long lastShowTime = 0;

    /**
     * Lists every field in declaration order, with string fields wrapped in single quotes, so a
     * null URL prints as 'null'.
     */
    @Override
    public String toString() {
        return "AdvertiseData{" +
                "id=" + id +
                ", schoolId=" + schoolId +
                ", advImgUrl='" + advImgUrl + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", advSwitch='" + advSwitch + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", lastShowTime=" + lastShowTime +
                '}';
    }

    public AdvertiseData() {
    }

    /**
     * Only delegates to BaseNewInfo, whose hook is empty, so none of this class's fields are put
     * into v.
     */
    @Override
    public void onAddToDatabase(ContentValues v) {
        super.onAddToDatabase(v);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getAdvImgUrl() {
        return advImgUrl;
    }

    public void setAdvImgUrl(String advImgUrl) {
        this.advImgUrl = advImgUrl;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getAdvSwitch() {
        return advSwitch;
    }

    public void setAdvSwitch(String advSwitch) {
        this.advSwitch = advSwitch;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }
}
