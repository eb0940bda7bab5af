/*
 * Plain BaseInfo record with no behaviour; micNumber defaults to 0 and the strings to null.
 */
package com.telradex.cuotiben.common;

/**
 * 根据学生拥有的科目、知识点及视频数量构建的数据结构
 */
public class SubjectAndMicNumber extends BaseInfo {

	public String subjectType;//科目类型
	public String subjectName;//科目名称
	public String knowledgePoint;//知识点
	public int micNumber;//所拥有的该类型科目、知识点下的视频数量
	
}
