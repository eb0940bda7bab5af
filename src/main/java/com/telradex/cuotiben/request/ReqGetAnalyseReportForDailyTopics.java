/*
 * Fetches a pupil's daily-question analysis by posting the pupil id, then turns the data array of
 * a successful reply into per-date AnalyseReportSubItemInfo items. Listeners hear 214 after
 * parsing finishes. They hear 215 on an empty reply, a non-zero or absent flag, or any exception,
 * including a parse error thrown from the item loop.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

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
 * 获得分析报告--每日试题协议
 */
public class ReqGetAnalyseReportForDailyTopics extends Request
{
	public List<AnalyseReportSubItemInfo> getReportItems()
	{
		return reportItems;
	}

	/**
	 * Stays null until a successful reply carries a non-empty data array, so callers of
	 * getReportItems must handle null even after 214.
	 */
	private List<AnalyseReportSubItemInfo> reportItems;
	private int pupilId;

	public ReqGetAnalyseReportForDailyTopics(int pupilId)
	{
		super(ProtocolAddressManager.instance().getAnalyseReportForDailyTopicsAddress());
		
		this.pupilId = pupilId;
	}

	@Override
	public void run()
	{
		super.run();
		
		try
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pupilId", String.valueOf(pupilId));

			Log.debug("ReqGetAnalyseReportForDailyTopics--map=" + map);
			
			String result = NetworkUtils.executePost(this, map);
			
			Log.debug("ReqGetAnalyseReportForDailyTopics--result=" + result);
			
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
					// A missing data key makes getJSONArray throw, which reaches the catch and
					// reports 215.
					JSONArray reportArr = jsonObject.getJSONArray("data");
					parseReportItems(reportArr);
					
					notifyListeners(214, this);
				}
				else
				{
					notifyListeners(215, this);
				}
			}
			else
			{
				notifyListeners(215, this);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			Log.debug("ReqGetAnalyseReportForDailyTopics--e:" + e);
			
			notifyListeners(215, this);
		}
	}
	
	/**
	 * 将解析的分报告析数据放在AnalyseReportSubItemInfo列表里面
	 */
	private void parseReportItems(JSONArray reportArr) throws JSONException
	{
		if (reportArr != null && reportArr.length() > 0)
		{
			reportItems = new ArrayList<AnalyseReportSubItemInfo>();
			for (int i = 0; i < reportArr.length(); i++)
			{
				JSONObject jObject = reportArr.getJSONObject(i);
				
				AnalyseReportSubItemInfo reportSubItemInfo = new AnalyseReportSubItemInfo();
				
				// Each element maps date to title and avg and value to the numeric fields; getInt
				// throws on non-numeric text, which ends the whole request with 215 instead of
				// skipping the item.
				reportSubItemInfo.title = jObject.isNull("date") ? "" :jObject.getString("date");
				reportSubItemInfo.avg = jObject.isNull("avg") ? 0 : jObject.getInt("avg");
				reportSubItemInfo.value = jObject.isNull("value") ? 0 : jObject.getInt("value");
				
				reportItems.add(reportSubItemInfo);
			}
		}
	}
}
