/*
 * Holds one friend request: the sender's id, name and picture, its time, its message and two user
 * profiles. The request's status is a string compared against the three STATUS_ constants.
 */
package com.telradex.cuotiben.common;

public class FriendRequstInfo  extends BaseInfo {
    public int messageId;
    public int userId;
    public String pupilUsername;
    public String headerPic;
    public long createTime;
    public String status;
    public String imUserType;
    public String message;
    public ImUserInfo imUserInfo;
    public ImUserInfo fImUserInfo;

    public static final String STATUS_PENDING = "PENDING";
    public static final String STATUS_PASS = "PASS";
    public static final String STATUS_REJECT = "REJECT";


}
