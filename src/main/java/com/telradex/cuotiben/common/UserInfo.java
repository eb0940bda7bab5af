/*
 * Holds one user's profile for both a pupil and a parent, plus school, region, IM and login state,
 * in public mutable fields. toString prints most fields for logging, with both passwords masked.
 * onAddToDatabase lets BaseInfo add its values first and then puts a subset of these fields into a
 * ContentValues keyed by column name, for writing as one database row. UserInfo2ImInfo wraps an
 * instance to hand account, display name and avatar to the NetEase IM SDK.
 */
package com.telradex.cuotiben.common;

import android.content.ContentValues;

public class UserInfo extends BaseInfo {
    /**
     * Possible values of flag; this class only stores flag and neither prints nor persists it.
     */
    public static final int FLAG_MORE = 2;
    public static final int FLAG_TEAM = 1;

    /**
     * Possible values of userType, which onAddToDatabase writes to the userType column.
     */
    public static final int USER_TYPE_PARENT = 2;
    public static final int USER_TYPE_STUDENT = 1;

    /**
     * Read by UserInfo2ImInfo as the IM account; onAddToDatabase does not put it.
     */
    public String account;
    public int flag;
    /**
     * -1 means no pupil id has been set; onAddToDatabase writes it unchanged, so an unset id is
     * stored as -1.
     */
    public int pupilId = -1;
    public String pupilUsername;
    public String pupilRealName;
    public String pupilPhoneNumber;
    public String pupilPassword;
    public String pupilHeaderPic;
    public String region;
    public String school;
    public String grade;
    public String pupilClass;
    public String pupilNickName;
    public String signature;
    public long pupilRegisterTime;
    public String gender;
    public String qrCode;
    public String infoComplete;
    public String channelId;
    public String province;
    public String city;
    public String district;

    /**
     * Same -1 convention as pupilId.
     */
    public int parentId = -1;//家长id
    public String parentUsername;
    public String parentPhoneNumber;
    public String parentRealName;
    public String parentPassword;
    public String parentHeaderPic;
    public String parentNickName;
    public long parentRegisterTime;
    public int score;
    public int recommendCourseCount;

    public int signDays;

    public int userType;
    public String classCode;

    public int userBelongs;

    public int unReadMessageCount;

    public int loginStatus;

    public String jjwUserId;//登录之后的jjwUserId

    public String alias;//服务器的别名信息
    public String imUserType;
    /**
     * Starts true, so a new instance counts as a friend until set otherwise.
     */
    public boolean isFriend = true;

    public UserInfo() {
    }

    /**
     * Only BaseInfo's constructor runs here; the UserInfo fields start at their initializers, so
     * pupilId and parentId are -1 and isFriend is true.
     */
    public UserInfo(BaseInfo p) {
        super(p);
    }

    public int getUserBelongs() {
        return userBelongs;
    }

    public void setUserBelongs(int userBelongs) {
        this.userBelongs = userBelongs;
    }

    @Override
    public String toString() {
        // A password prints as "******" when set and as null when not, so logs show whether one
        // exists without its value; flag, recommendCourseCount, signDays and unReadMessageCount
        // are left out.
        return "UserInfo{" +
                "pupilId=" + pupilId +
                ", pupilUsername='" + pupilUsername + '\'' +
                ", pupilRealName='" + pupilRealName + '\'' +
                ", pupilPhoneNumber='" + pupilPhoneNumber + '\'' +
                ", pupilPassword='" + (pupilPassword == null ? null : "******") + '\'' +
                ", pupilHeaderPic='" + pupilHeaderPic + '\'' +
                ", region='" + region + '\'' +
                ", school='" + school + '\'' +
                ", grade='" + grade + '\'' +
                ", pupilClass='" + pupilClass + '\'' +
                ", pupilNickName='" + pupilNickName + '\'' +
                ", signature='" + signature + '\'' +
                ", pupilRegisterTime=" + pupilRegisterTime +
                ", gender='" + gender + '\'' +
                ", qrCode='" + qrCode + '\'' +
                ", infoComplete='" + infoComplete + '\'' +
                ", channelId='" + channelId + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", parentId=" + parentId +
                ", parentUsername='" + parentUsername + '\'' +
                ", parentPhoneNumber='" + parentPhoneNumber + '\'' +
                ", parentRealName='" + parentRealName + '\'' +
                ", parentPassword='" + (parentPassword == null ? null : "******") + '\'' +
                ", parentHeaderPic='" + parentHeaderPic + '\'' +
                ", parentNickName='" + parentNickName + '\'' +
                ", parentRegisterTime=" + parentRegisterTime +
                ", score=" + score +
                ", userType=" + userType +
                ", classCode='" + classCode + '\'' +
                ", userBelongs=" + userBelongs +
                ", loginStatus=" + loginStatus +
                ", jjwUserId='" + jjwUserId + '\'' +
                ", alias='" + alias + '\'' +
                ", account='" + account + '\'' +
                ", imUserType='" + imUserType + '\'' +
                ", isFriend=" + isFriend +
                '}';
    }

    /**
     * 将用户信息存入数据库
     */
    @Override
    public void onAddToDatabase(ContentValues values) {
        // The base class puts its columns first; ContentValues.put replaces an existing key, so
        // any base key reused below would be overwritten by these later puts.
        super.onAddToDatabase(values);
        values.put("pupilId", pupilId);
        values.put("pupilUsername", pupilUsername);
        // Column names do not always match field names: pupilRealName goes to pupilName, qrCode to
        // qr_code and parentRealName to parentName, so code reading rows must use these column
        // names.
        values.put("pupilName", pupilRealName);
        values.put("pupilPhoneNumber", pupilPhoneNumber);
        values.put("pupilPassword", pupilPassword);
        values.put("pupilHeaderPic", pupilHeaderPic);
        values.put("region", region);
        values.put("school", school);
        values.put("grade", grade);
        values.put("pupilClass", pupilClass);
        values.put("pupilNickName", pupilNickName);
        values.put("signature", signature);
        values.put("pupilRegisterTime", pupilRegisterTime);
        values.put("gender", gender);
        values.put("qr_code", qrCode);
        values.put("infoComplete", infoComplete);
        values.put("channelId", channelId);
        values.put("province", province);
        values.put("city", city);
        values.put("district", district);

        values.put("parentId", parentId);
        values.put("parentUsername", parentUsername);
        values.put("parentPhoneNumber", parentPhoneNumber);
        values.put("parentName", parentRealName);
        values.put("parentPassword", parentPassword);
        values.put("parentHeaderPic", parentHeaderPic);
        values.put("parentNickName", parentNickName);
        values.put("parentRegisterTime", parentRegisterTime);

        values.put("userType", userType);
        values.put("classCode", classCode);

        values.put("userBelongs", userBelongs);

        // Last column put; score, signDays, unReadMessageCount, jjwUserId, alias, imUserType and
        // isFriend are not put by this method.
        values.put("loginStatus", loginStatus);
    }

}
