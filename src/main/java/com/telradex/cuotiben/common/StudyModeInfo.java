/*
 * Study session figures kept as strings, plus two flags that are both false by default.
 */
package com.telradex.cuotiben.common;

public class StudyModeInfo {
    public String learnTime;
    public String interruptTimes;
    public String todayRanking;
    public boolean isEndService;

    public boolean saveLearnStatus;
}
