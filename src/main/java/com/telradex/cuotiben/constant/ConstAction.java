/*
 * Broadcast action strings, each formed by appending a suffix to appAction so every action shares
 * one prefix.
 */
package com.telradex.cuotiben.constant;

/**
 * 常量广播命令
 */

public class ConstAction {
	/**
	 * 项目广播
	 */
	public static final String appAction = "com.cuotiben.jingzhunketang";

	/**
	 * 年级切换广播命令
	 */
	public static final String gradeChangedAction = appAction + ".GRADE_CHANGED";
	/**
	 * 首页学校信息发生变化
	 */
	public static final String homePageSchoolChangedAction = appAction + ".HOME_PAGE_SCHOOL_CHANGED";

	/**
	 * Action for deleting a micro course, built with the same prefix.
	 */
	public static final String delMicroCourseAction = appAction + ".ACTION_DEL_MICRO_COURSE";

	/**
	 * 点击“学习报告”
	 */
	public static final String clickLearnReportAction = appAction + ".ACTION_CLICK_LEARN_REPORT";
}
