/*
 * Serializable bean carrying a sign-in result: whether signing in succeeded, whether the target
 * was reached, total days, consecutive weeks and the signed dates as strings.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;
import java.util.List;

/**
 * 签到信息
 */
public class WeekSignInfo implements Serializable {
	// 签到结果
	private boolean signedIn;
	// 是否达成目标
	private boolean reachedStd;
	// 累计签到天数
	private int totalDay;
	// 持续签到周数
	private int totalWeek;
	// 签到日期列表
	private List<String> signedDays;
	
	public boolean isSignedIn() {
		return signedIn;
	}
	public void setSignedIn(boolean signedIn) {
		this.signedIn = signedIn;
	}
	public boolean isReachedStd() {
		return reachedStd;
	}
	public void setReachedStd(boolean reachedStd) {
		this.reachedStd = reachedStd;
	}
	public int getTotalDay() {
		return totalDay;
	}
	public void setTotalDay(int totalDay) {
		this.totalDay = totalDay;
	}
	public int getTotalWeek() {
		return totalWeek;
	}
	public void setTotalWeek(int totalWeek) {
		this.totalWeek = totalWeek;
	}
	/**
	 * Returns the stored list itself, so changes made through it show up in this object.
	 */
	public List<String> getSignedDays() {
		return signedDays;
	}
	public void setSignedDays(List<String> signedDays) {
		this.signedDays = signedDays;
	}
	
	@Override
	public String toString() {
		// signedDays is printed via List.toString, or as null when unset.
		return "WeekSignInfo{" +
				"signedIn=" + signedIn +
				", reachedStd=" + reachedStd +
				", totalDay=" + totalDay +
				", totalWeek=" + totalWeek +
				", signedDays=" + signedDays +
				'}';
	}
}
