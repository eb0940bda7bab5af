/*
 * Holds one session of a small class: a period label and the start and end dates and times of that
 * session. Each of the four date and time parts is kept as its own string, so no parsing or date
 * checks happen here, and a reader that needs to compare sessions has to parse them itself.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;

public class TimePeriod implements Serializable {

    private String period;
    private String classStartDate;
    private String classStartTime;
    private String classEndDate;
    private String classEndTime;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getClassStartDate() {
        return classStartDate;
    }

    public void setClassStartDate(String classStartDate) {
        this.classStartDate = classStartDate;
    }

    public String getClassStartTime() {
        return classStartTime;
    }

    public void setClassStartTime(String classStartTime) {
        this.classStartTime = classStartTime;
    }

    public String getClassEndDate() {
        return classEndDate;
    }

    public void setClassEndDate(String classEndDate) {
        this.classEndDate = classEndDate;
    }

    public String getClassEndTime() {
        return classEndTime;
    }

    public void setClassEndTime(String classEndTime) {
        this.classEndTime = classEndTime;
    }
}
