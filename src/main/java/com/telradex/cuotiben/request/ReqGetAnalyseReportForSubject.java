/*
 * Fetches the combined subject analysis for one pupil and subject and turns it into up to four
 * AnalyseReportInfo groups, each a labelled list of AnalyseReportSubItemInfo. run posts the
 * request and, on flag 0, hands the data object to parseReport. parseReport looks for four arrays
 * in a fixed order and passes each non-empty one to parseSubItems. Listeners get 210 after
 * parsing. They get 211 for an empty reply, a non-zero or missing flag, a missing data object, or
 * any exception in run.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;

import com.telradex.cuotiben.common.AnalyseReportInfo;
import com.telradex.cuotiben.common.AnalyseReportSubItemInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得分报告--总的协议（包括掌握情况、题型、重要程度、错因分析）
 * 
 * @see ReqGetAnalyseReportForDailyTopics
 * @see ReqGetAnalyseReportForKnowledge
 */
public class ReqGetAnalyseReportForSubject extends Request
{
	private Context context;
	private int pupilId;
	private String subjectType;
	
	/**
	 * Set to a new list whenever a data object is parsed, so after 210 it is non-null but may be
	 * empty when none of the four arrays has entries.
	 */
	private List<AnalyseReportInfo> reportInfos;

	public List<AnalyseReportInfo> getReportInfos()
	{
		return reportInfos;
	}

	public ReqGetAnalyseReportForSubject(Context context, int pupilId, String subjectType)
	{
		super(ProtocolAddressManager.instance().getAnalyseReportForSubjectAddress());
		
		this.context = context;
		this.pupilId = pupilId;
		this.subjectType = subjectType;
	}

	@Override
	public void run()
	{
		super.run();
		
		try
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("subjectType", subjectType);
			map.put("pupilId", String.valueOf(pupilId));
			
			Log.debug("ReqGetAnalyseReportForSubject--map=" + map);
			
			String result = NetworkUtils.executePost(this, map);
			
			Log.debug("ReqGetAnalyseReportForSubject--result=" + result);
			
			if (!TextUtils.isEmpty(result))
			{
				JSONObject jsonObject = new JSONObject(result);

				int errorCode = 1;
				
				if (!jsonObject.isNull("flag"))
				{
					errorCode = jsonObject.optInt("flag");
				}

				if (errorCode == 0)
				{
					// getJSONObject throws when data is absent or not an object, so that case ends
					// in 211 rather than an empty report.
					JSONObject reportObject = jsonObject.getJSONObject("data");
					parseReport(reportObject);
					notifyListeners(210, this);
				}
				else
				{
					notifyListeners(211, this);
				}
			}
			else
			{
				notifyListeners(211, this);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			Log.debug("ReqGetAnalyseReportForSubject--e:" + e);
			
			notifyListeners(211, this);
		}
	}

	/**
	 * 将解析的报告数据存放到AnalyseReportInfo对象里面记录
	 */
	private void parseReport(JSONObject reportObject)
	{
		if (reportObject != null)
		{
			// Groups are appended in the order isLearn, tx, fault_analysis, importance. A missing,
			// null or empty key drops its group, so list positions do not identify a category;
			// read the type label instead.
			reportInfos = new ArrayList<AnalyseReportInfo>();
			
			try
			{
				JSONArray isLearnArr = null;
				if (!reportObject.isNull("isLearn")) // 掌握情况
				{
					isLearnArr = reportObject.getJSONArray("isLearn"); 
				}
				
				if (isLearnArr != null && isLearnArr.length() > 0)
				{
					AnalyseReportInfo reportInfo = new AnalyseReportInfo();
					reportInfo.type = "掌握情况";
					parseSubItems(isLearnArr, reportInfo);
					reportInfos.add(reportInfo);
				}
				
				JSONArray tixingArr = null;
				if (!reportObject.isNull("tx")) // 题型
				{
					tixingArr = reportObject.getJSONArray("tx");
				}

				if (tixingArr != null && tixingArr.length() > 0)
				{
					AnalyseReportInfo reportInfo = new AnalyseReportInfo();
					reportInfo.type = "题型";
					parseSubItems(tixingArr, reportInfo);
					reportInfos.add(reportInfo);
				}
				
				JSONArray ceuseArr = null;
				if (!reportObject.isNull("fault_analysis")) // 错因分析
				{
					ceuseArr = reportObject.getJSONArray("fault_analysis");
				}

				if (ceuseArr != null && ceuseArr.length() > 0)
				{
					AnalyseReportInfo reportInfo = new AnalyseReportInfo();
					reportInfo.type = "错因分析";
					parseSubItems(ceuseArr, reportInfo);
					reportInfos.add(reportInfo);
				}
				
				JSONArray importanceArr = null;
				if (!reportObject.isNull("importance")) // 重要程度
				{
					importanceArr = reportObject.getJSONArray("importance");
				}

				if (importanceArr != null && importanceArr.length() > 0)
				{
					AnalyseReportInfo reportInfo = new AnalyseReportInfo();
					reportInfo.type = "重要程度";
					parseSubItems(importanceArr, reportInfo);
					reportInfos.add(reportInfo);
				}
			}
			catch (JSONException e)
			{
				// A key holding a non-array value throws and stops the remaining groups, but
				// groups already added stay and the request still reports 210.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 逐条读取每一项当中的内容
	 */
	private void parseSubItems(JSONArray subItemArr, AnalyseReportInfo reportInfo) throws JSONException
	{
		// parseReport calls this only with non-empty arrays, so subItemInfos is assigned for every
		// group it adds.
		if (subItemArr != null && subItemArr.length() > 0)
		{
			ArrayList<AnalyseReportSubItemInfo> reportSubItemInfoList = new ArrayList<AnalyseReportSubItemInfo>();
			
			for (int i = 0; i < subItemArr.length(); i++)
			{
				AnalyseReportSubItemInfo reportSubItemInfo = new AnalyseReportSubItemInfo();
				JSONObject jObject = subItemArr.getJSONObject(i);
				
				// Elements map name to title and carry avg, value and sum; null or non-numeric
				// numbers become 0 and a null name becomes an empty title.
				reportSubItemInfo.avg = jObject.isNull("avg") ? 0 : jObject.optInt("avg");
				reportSubItemInfo.value = jObject.isNull("value") ? 0 : jObject.optInt("value");
				reportSubItemInfo.title = jObject.isNull("name") ? "" : jObject.optString("name");
				reportSubItemInfo.sum = jObject.isNull("sum") ? 0 : jObject.optInt("sum");
				
				reportSubItemInfoList.add(reportSubItemInfo);
			}
			
			reportInfo.subItemInfos = reportSubItemInfoList;
		}
	}
}
