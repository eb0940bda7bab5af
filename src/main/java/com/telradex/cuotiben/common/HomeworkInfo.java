/*
 * A mutable, serializable homework record: id, name, subject, description, creation time and
 * closing date, each with a getter and setter.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;

/**
 * Being Serializable lets a whole homework go through an Intent extra or a Bundle.
 */
public class HomeworkInfo implements Serializable {

    private int id;
    private String homeWorkName;
    private String subjectName;
    private long createTime;
    /**
     * closingDate is a long like createTime. Nothing here checks that it comes after createTime or
     * gives either value a unit.
     */
    private long closingDate;
    private String homeWorkDes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHomeWorkName() {
        return homeWorkName;
    }

    public void setHomeWorkName(String homeWorkName) {
        this.homeWorkName = homeWorkName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getClosingDate() {
        return closingDate;
    }

    public void setClosingDate(long closingDate) {
        this.closingDate = closingDate;
    }

    public String getHomeWorkDes() {
        return homeWorkDes;
    }

    public void setHomeWorkDes(String homeWorkDes) {
        this.homeWorkDes = homeWorkDes;
    }
}
