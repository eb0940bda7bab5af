/*
 * Holds one pupil's help request about a topic, together with the extras given to the pupil:
 * urgent time, tutoring quota and courses. Both counts start at 0.
 */
package com.telradex.cuotiben.common;

public class HelpInfo extends BaseInfo {
    public int pupilId;
    public String pupilUsername;
    public int topicId;
    public String subjectName;
    public String knowledgePoint;
    public String subjectType;
    public String topicUrl;
    public long createTime;
    public String pupilHeaderPic;
    public boolean teachFlag;

    public long addSpokenTime;
    /**
     * 赠送加急
     */
    public long addUrgentTime;
    /**
     * 赠送的辅导配额
     */
    public int studyPlanNum = 0;
    /**
     * 赠送的课程
     */
    public int courseNum = 0;
}
