package com.telradex.cuotiben.common;

/**
 * Plain holder without BaseInfo, so it has no onAddToDatabase. TeamInfo holds one in teacherInfo.
 */
public class TeacherInfo {

	public int userId;//教师id
	public String interestSubjects;//教师感兴趣的科目类型
	public int schoolAge;//教龄
	public String graduationSchool;//毕业学校
	public String alias;//昵称
	public String stage;//教学阶段
	public int micNumber;//发布的微课个数
	public String degree;//学位
	public String workIn;//现工作单位
	public int headUrlId ;  //头像资源Id
	public String account;//账号
	public String gender; //老师性别
	public int courseNum;//课程个数
	public String schoolName; //学校名字
	public String userName;
	public String videoDescribeId; //老师视频描述id
	public String teaProfile;//教师简介
	public String realName;//姓名
	public String teachingFeature;//教学特点
	public String imUserType;
	public String userType;//用户类型
	public String phoneNumber;//注册手机号码

}
