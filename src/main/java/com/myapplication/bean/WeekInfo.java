/*
 * Holds one week's summary: three totals kept as ready-made strings and a map from series name to
 * its ordered points. Unlike YearInfo it carries no key order, so a reader must choose the order
 * of the map's series itself.
 */
package com.myapplication.bean;

import java.util.List;
import java.util.Map;

public class WeekInfo {

    private String totalTime;
    private String sumInterruptTimes;
    private String avgTimeDay;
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

    public Map<String, List<Point>> getData() {
        return data;
    }

    public void setData(Map<String, List<Point>> data) {
        this.data = data;
    }


}
