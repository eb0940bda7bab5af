/*
 * Newer study plan shape with a numeric plan id, long timestamps, a linked course list and topic
 * submission fields. toString is its only behaviour and prints all 23 fields.
 */
package com.telradex.cuotiben.common;

import java.util.List;

public class StudyPlanInfoForNew extends BaseInfo {
	public int studyPlanId;//学习计划id
	public String state;
	public long createTime;
	public String modifyTime;
	/**
	 * startTime, endTime, createTime, submitTime and teacherFeedbackTime are longs that default to
	 * 0, while modifyTime stays a String.
	 */
	public long startTime;
	public long endTime;
	public String isLooked;
	public long teacherFeedbackTime;
	public long submitTime;
	
	public int receiverId;//接收学生的id,区别于userid(账号表id)
	public String remark;//描述
	public String title;//主题
	public int teacherId;//老师userid
	public String subjectName;//科目名称
	public String studentFeedback;//家长反馈
	public String teacherFeedback;//老师反馈
	public String sendUser;		// 发送给那些学生
	public String attachmentIds;//附件IDs
	/**
	 * Null until assigned. toString prints it through the List's own toString, or as null.
	 */
	public List<MicroCourseInfo> mCourses;//课程list
	public String courseIds;
	public int topicId;
	public int submitFlag;
	public String topicUrl;
	/**
	 * When adding a field, append it here too, because this string currently names every field.
	 */
	@Override
	public String toString() {
		return "StudyPlanInfoForNew [state=" + state + ", modifyTime=" + modifyTime + ", isLooked=" + isLooked + ", studyPlanId=" + studyPlanId + ", teacherId=" + teacherId
				+ ", title=" + title + ", subjectName=" + subjectName + ", remark=" + remark
				+ ", startTime=" + startTime + ", endTime=" + endTime + ", createTime=" + createTime
				+ ", attachmentIds=" + attachmentIds + ", mCourses=" + mCourses
				+ ", courseIds=" + courseIds + ", receiverId=" + receiverId + ", topicId="
				+ topicId + ", submitFlag=" + submitFlag + ", teacherFeedback=" + teacherFeedback + ", studentFeedback=" + studentFeedback
				+ ", submitTime=" + submitTime + ", teacherFeedbackTime=" + teacherFeedbackTime + ", topicUrl=" + topicUrl
				+ ", sendUser=" + sendUser + "]";
	}
	
}
