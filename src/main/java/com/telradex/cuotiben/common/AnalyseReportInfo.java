/*
 * Report section with a type string and a list of sub-items; toString prints the type and the
 * list's own string form.
 */
package com.telradex.cuotiben.common;

import java.util.List;

public class AnalyseReportInfo extends BaseInfo {
	
	public String type;
	public List<AnalyseReportSubItemInfo> subItemInfos;

	@Override
	public String toString() {
		return "AnalyseReportInfo [type=" + type + ", subItemInfos="
				+ subItemInfos + "]";
	}

}
