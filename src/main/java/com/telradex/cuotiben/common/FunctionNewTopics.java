/*
 * Home page entry of type 26 that carries the push time of the latest course, kept as a long that
 * starts at 0.
 */
package com.telradex.cuotiben.common;

public class FunctionNewTopics implements HomePageFunction {
    @Override
    public int getType() {
        return 26;
    }

    /**
     * 最新课程的，推送时间
     */
    long noticeTime = 0;

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }
}
