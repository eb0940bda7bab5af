/*
 * Holds a school's home-page data as public fields on top of BaseInfo: name, address, phone,
 * school id, cover and video ids, introduction and two image fields, with toString printing most
 * of them.
 */
package com.telradex.cuotiben.common;

/**
 * 学校的主页
 * 
 *
 */
public class SchoolHomePageInfo extends BaseInfo  {
	public String name;  			//学校的名称
	public String address;			//学校的地址
	public String phoneNumber;		//手机号码
	public int  schoolId;			//主键
	/**
	 * The cover id is an int, while the video id is kept as a String.
	 */
	public int  cover;				//封面ID
	public String  video;			//视频ID
	public String  introductions;	//简介
	public String  imageIdsOrUrls;	////前面是ID，后面拼接，搞出url
	public String  imagePaths;
	@Override
	public String toString() {
		return "SchoolHomePageInfo{" +
				"name='" + name + '\'' +
				", schoolId='" + schoolId + '\'' +
				", address='" + address + '\'' +
				", phoneNumber='" + phoneNumber + '\'' +
				", cover='" + cover + '\'' +
				", video='" + video + '\'' +
				", introductions='" + introductions + '\'' +
				", imageIdsOrUrls='" + imageIdsOrUrls + '\'' +
				'}';
	}
}
