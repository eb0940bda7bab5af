/*
 * Serializable bean whose private fields are declared after their accessors. Two field pairs
 * differ only in letter case: subjecttype/subjectType and subjectname/subjectName. Each field has
 * its own getter and setter, so setting one never updates its partner, and callers must read the
 * same spelling they wrote.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;

public class SubjectData implements Serializable{

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	/**
	 * Reads the lower-case subjecttype field, which is separate from the value returned by
	 * getSubjectType.
	 */
	public String getSubjecttype() {
		return subjecttype;
	}

	public void setSubjecttype(String subjecttype) {
		this.subjecttype = subjecttype;
	}

	/**
	 * Reads the lower-case subjectname field, which getSubjectName does not see.
	 */
	public String getSubjectname() {
		return subjectname;
	}

	public void setSubjectname(String subjectname) {
		this.subjectname = subjectname;
	}

	public int getGradeId() {
		return gradeId;
	}

	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}

	public int getPupilId() {
		return pupilId;
	}

	public void setPupilId(int pupilId) {
		this.pupilId = pupilId;
	}

	/**
	 * Defaults to false until setSupportAnswer(true) is called.
	 */
	public boolean isSupportAnswer() {
		return supportAnswer;
	}

	public void setSupportAnswer(boolean supportAnswer) {
		this.supportAnswer = supportAnswer;
	}

	public String getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	private int subjectId;
	private String subjecttype;
	private String subjectname;
	private int gradeId;
	private int pupilId;
	private boolean supportAnswer;
	private String subjectType;
	private String subjectName;
}
