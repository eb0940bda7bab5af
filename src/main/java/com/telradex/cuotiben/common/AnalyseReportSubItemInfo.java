/*
 * One report entry with a title, value, sum and average; toString prints the title, value and
 * average but leaves out sum.
 */
package com.telradex.cuotiben.common;

public class AnalyseReportSubItemInfo extends BaseInfo {

	public String title;
	public int value;
	public int sum;
	public int avg;

	@Override
	public String toString() {
		return "AnalyseReportSubItemInfo [title=" + title + ", valuse=" + value
				+ ", average=" + avg + "]";
	}

}
