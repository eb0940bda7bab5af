/*
 * Mutable record mirroring one study_result row: StudyService.insert copies every getter into a
 * column, and queryAll builds one per row through the no-arg constructor and setters. Field types
 * follow how the columns are read back, so postTime comes back through getInt and time and
 * totalInterruptTime through getLong.
 */
package com.myapplication.bean;

public class StudyResult {

    private String uid;
    /**
     * deleteByPostTime matches on this value, so all rows that share a postTime are removed
     * together.
     */
    private int postTime;
    private long time;
    private long totalInterruptTime;
    private int interruptTimes;
    /**
     * Stored in the interrupt_detail column and read back with getString, so its format is
     * whatever the caller put in.
     */
    private String interruptDetail;
    private String subject;

    public StudyResult() {
    }

    /**
     * Argument order follows the field order; time and totalInterruptTime are both long and sit
     * next to each other, so swapping them still compiles.
     */
    public StudyResult(String uid, int postTime, long time, long totalInterruptTime, int interruptTimes, String interruptDetail, String subject) {
        this.uid = uid;
        this.postTime = postTime;
        this.time = time;
        this.totalInterruptTime = totalInterruptTime;
        this.interruptTimes = interruptTimes;
        this.interruptDetail = interruptDetail;
        this.subject = subject;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getPostTime() {
        return postTime;
    }

    public void setPostTime(int postTime) {
        this.postTime = postTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTotalInterruptTime() {
        return totalInterruptTime;
    }

    public void setTotalInterruptTime(long totalInterruptTime) {
        this.totalInterruptTime = totalInterruptTime;
    }

    public int getInterruptTimes() {
        return interruptTimes;
    }

    public void setInterruptTimes(int interruptTimes) {
        this.interruptTimes = interruptTimes;
    }

    public String getInterruptDetail() {
        return interruptDetail;
    }

    public void setInterruptDetail(String interruptDetail) {
        this.interruptDetail = interruptDetail;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String toString() {
        return "StudyResult{" +
                "uid='" + uid + '\'' +
                ", postTime=" + postTime +
                ", time=" + time +
                ", totalInterruptTime=" + totalInterruptTime +
                ", interruptTimes=" + interruptTimes +
                ", interruptDetail='" + interruptDetail + '\'' +
                ", subject='" + subject + '\'' +
                '}';
    }
}
