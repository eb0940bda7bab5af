/*
 * Holds a bound school's name, address and code, plus the user's real name and class name, as
 * public fields.
 */
package com.telradex.cuotiben.common;

public class BindSchoolInfo extends BaseInfo{
	/**
	 * 绑定学校名字
	 */
	public String schoolName;
	/**
	 * 绑定学校地址
	 */
	public String schoolUrl;
	/**
	 * 学校编码
	 */
	public String schoolCode;
	/**
	 * 真实姓名
	 */
	public String realName;
	/**
	 * 班级名
	 */
	public String className;  
  
}
