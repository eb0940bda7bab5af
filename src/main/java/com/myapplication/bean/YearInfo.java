/*
 * Year summary that TotalCountFragment renders: the three strings go straight into text views, and
 * keys decides which entries of data become charts.
 */
package com.myapplication.bean;

import java.util.List;
import java.util.Map;

public class YearInfo {

    private String totalTime;
    private String sumInterruptTimes;
    private String avgTimeDay;
    /**
     * Order matters: in showYearInfo index 0 feeds the study-time chart, index 1 the interrupt
     * chart, and the key "subject" the bar chart; every key is looked up in data and expected to
     * map to a list.
     */
    private String[] keys;
    private Map<String, List<Point>> data;

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getSumInterruptTimes() {
        return sumInterruptTimes;
    }

    public void setSumInterruptTimes(String sumInterruptTimes) {
        this.sumInterruptTimes = sumInterruptTimes;
    }

    public String getAvgTimeDay() {
        return avgTimeDay;
    }

    public void setAvgTimeDay(String avgTimeDay) {
        this.avgTimeDay = avgTimeDay;
    }

    public String[] getKeys() {
        return keys;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public Map<String, List<Point>> getData() {
        return data;
    }

    public void setData(Map<String, List<Point>> data) {
        this.data = data;
    }
}
