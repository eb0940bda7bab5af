/*
 * Carries the best-scoring knowledge point and its score rate as two private text fields behind
 * getters and setters; it is Serializable and prints both fields in toString.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;

/**
 * 主要统计的内容
 * 
 *
 */
public class MostTopicInfo  implements Serializable {
	private String mostTopicSt; //得分率最高知识,比如公式法解一元二次方程
	/**
	 * The rate stays as formatted text such as 70%, not as a number.
	 */
	private String mostTopicPe; //得分率最高，格式：70%
	public MostTopicInfo(){
	}
	
	public String getMostTopicSt() {
		return mostTopicSt;
	}
	public void setMostTopicSt(String mostTopicSt) {
		this.mostTopicSt = mostTopicSt;
	}
	public String getMostTopicPe() {
		return mostTopicPe;
	}
	public void setMostTopicPe(String mostTopicPe) {
		this.mostTopicPe = mostTopicPe;
	}

	@Override
	public String toString() {
		return "MostTopicInfo{" +
				"mostTopicSt='" + mostTopicSt + '\'' +
				", mostTopicPe='" + mostTopicPe + '\'' +
				'}';
	}
}
