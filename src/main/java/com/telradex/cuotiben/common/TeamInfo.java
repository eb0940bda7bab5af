/*
 * Team record with no behaviour. It holds shared display fields, mode settings used with server
 * data, and an embedded TeacherInfo. count is a String, while teamId and tid are separate ints
 * that default to 0.
 */
package com.telradex.cuotiben.common;

public class TeamInfo extends BaseInfo {
	//公共数据
    public String tname;//名字
	public String custom;
    public String icon;//头像
    public String announcement;//公告
    public String count;//人数量
    public String intro;//介绍
    public long createTime;//创建时间
    public int teamId;
    //服务器数据使用
    public String invitemode;
    public String beinvitemode;
    public String magree;
    public String joinmode;//加入方式
    public String upcustommode;
    public String uptinfomode;
    public int userId;
    public String userType;
    public int tid;

    //服务器 获取老师信息
    public TeacherInfo teacherInfo;
    public String subjectName;

}
