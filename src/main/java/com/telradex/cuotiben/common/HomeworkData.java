/*
 * Holds one pupil's homework result from a teacher. Completion and correctness are fractions from
 * 0 to 1, for example 0.75 for three quarters.
 */
package com.telradex.cuotiben.common;

public class HomeworkData extends BaseInfo {
    public int homeworkId;
    public int teacherId;
    public String teacherName;
    public int pupilId;

    /**
     * 完成率 0.00 ~ 1.00
     */
    public float finishRate;
    /**
     * 正确率0.00 ~ 1.00
     */
    public float correctRate;

    public boolean correcting;
    public boolean submit;
    public String className;
    public long createTime;
    public long updateTime;
    public HomeworkInfo homeworkInfo;
}
