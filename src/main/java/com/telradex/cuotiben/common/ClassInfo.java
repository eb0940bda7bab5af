/*
 * Holds one class record as public fields: its identity, teacher and school, grade and subject,
 * counts of new items and unread team messages, its student list and status values. toString
 * renders most of the scalar fields for logging.
 */
package com.telradex.cuotiben.common;

import java.util.List;

public class ClassInfo extends BaseInfo {

	public static final int  FLAG_SCHOOL_ITEM = 1; 
	public static final int FLAG_FRIEND_ITEM = 2; 
	public static final String CLASS_TYPE_NORMAL = "NORMAL"; 	 //班级
	public static final String PUBLIC_CLASS_STATUS_ONLINE = "ONLINE";//公开课状态
    public int classId;
    public String className;
    public String grade;
    public int teacherId; // teacher id for this class.
    public String teacherName;
    public int schoolId;
    public String schoolName;
    public long createTime;
    public String subjectName;
    public int newMicroCourseCount;
    public int newStudyPlanCount;
    public int newMessageCount;
    public int gradeId;
    /**
     * 网易云信群 id
     * */
    public String teamId;
    /**
     * 未读消息
     * */
    public int teamUnReadMsgCount;
    /**
     * 班级人数
     */
    public int stuNumber;
    /**
     * Null until a caller fills it; nothing in this class creates the list.
     */
    public List<UserInfo> stuList;
    public boolean isJoinedInClass;
    /**可分配学生数
     * */
    public int tempStuCount;
    /**
     * 结课标志
     */
    public int classOver;
    public int flag;
    /** 班级类型 */
    public String classType; 
    /** 班级头像 */
    public int cover;   
    /** 公开课状态 */
    public String publicClassStatus;
    
    
	@Override
	public String toString() {
		// Leaves out teamId, teamUnReadMsgCount, stuList, isJoinedInClass and tempStuCount, so
		// logs never show those values; text fields are quoted and print as 'null' when unset.
		return "ClassInfo{classId=" + classId + ", className='" + className
				+ "', grade='" + grade + "', teacherId=" + teacherId
				+ ", teacherName='" + teacherName + "', schoolId=" + schoolId
				+ ", schoolName='" + schoolName + "', createTime=" + createTime
				+ ", subjectName='" + subjectName + "', newMicroCourseCount="
				+ newMicroCourseCount + ", newStudyPlanCount="
				+ newStudyPlanCount + ", newMessageCount=" + newMessageCount
				+ ", gradeId=" + gradeId + ", stuNumber=" + stuNumber
				+ ", classOver=" + classOver + ", flag=" + flag
				+ ", classType='" + classType + "', cover=" + cover
				+ ", publicClassStatus='" + publicClassStatus + "'}";
	}
	
	
}
