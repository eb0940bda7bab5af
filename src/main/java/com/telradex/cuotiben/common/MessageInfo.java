/*
 * Holds one message in a course or class, with the sender and the receiver each described by type,
 * header image URL, name and id, plus the content and the send time as a long.
 */
package com.telradex.cuotiben.common;

public class MessageInfo extends BaseInfo {
    public int courseId;
    public int messageId;
    public int classId;
    public String senderType;
    public String senderHeaderUrl;
    public String senderName;
    public int senderId;
    public String receiverType;
    public String receiverHeaderUrl;
    public String receiverName;
    public int receiverId;

    public String content;

    public long sendTime;


    /**
     * Lists every field by name, wrapping the string fields in single quotes. Java turns a null
     * string into the word null, so a missing content prints as content='null' and a message id of
     * 7 prints as messageId=7.
     */
    @Override
    public String toString() {
        return "MessageInfo{" +
                "courseId=" + courseId +
                ", messageId=" + messageId +
                ", classId=" + classId +
                ", senderType='" + senderType + '\'' +
                ", senderHeaderUrl='" + senderHeaderUrl + '\'' +
                ", senderName='" + senderName + '\'' +
                ", senderId=" + senderId +
                ", receiverType='" + receiverType + '\'' +
                ", receiverHeaderUrl='" + receiverHeaderUrl + '\'' +
                ", receiverName='" + receiverName + '\'' +
                ", receiverId=" + receiverId +
                ", content='" + content + '\'' +
                ", sendTime=" + sendTime +
                '}';
    }
}
