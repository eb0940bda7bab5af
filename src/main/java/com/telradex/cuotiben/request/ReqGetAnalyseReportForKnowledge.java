/*
 * Fetches per-knowledge-point analysis for one pupil and subject by posting both as form fields.
 * The data array of a successful reply becomes a list of AnalyseReportSubItemInfo objects. Success
 * is reported with 212 and every other outcome with 213. The item parser absorbs its own JSON
 * errors, so a reply with bad elements can still report 212.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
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
 * 获得知识点协议
 * 
 * @see ReqGetAnalyseReportForSubject
 */
public class ReqGetAnalyseReportForKnowledge extends Request
{
	private Context context;
	private int pupilId;
	private String subjectType;

	/**
	 * Null until a non-empty data array is parsed; after a JSON error it holds only the elements
	 * read before it.
	 */
	private List<AnalyseReportSubItemInfo> knowledgeItems;

	public List<AnalyseReportSubItemInfo> getKnowledgeItems()
	{
		return knowledgeItems;
	}

	public ReqGetAnalyseReportForKnowledge(Context context, int pupilId, String subjectType)
	{
		super(ProtocolAddressManager.instance().getAnalyseReportForKnowledgeAddress());
		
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

			Log.debug("ReqGetAnalyseReportForKnowledge--map=" + map);

			String result = NetworkUtils.executePost(this, map);

			Log.debug("ReqGetAnalyseReportForKnowledge--result=" + result);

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
					// Unlike errors inside the item parser, a missing data key throws out of run
					// and is reported as 213.
					JSONArray reportArr = jsonObject.getJSONArray("data");
					parseKnowledgeItems(reportArr);

					notifyListeners(212, this);
				}
				else
				{
					notifyListeners(213, this);
				}
			}
			else
			{
				notifyListeners(213, this);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

			Log.debug("ReqGetAnalyseReportForKnowledge--e:" + e);

			notifyListeners(213, this);
		}
	}
	
	/**
	 * 将分析报告——知识点数据放在AnalyseReportSubItemInfo
	 */ 
	private void parseKnowledgeItems(JSONArray reportArr)
	{
		try
		{
			// An empty array leaves knowledgeItems null even though 212 is still sent.
			if (reportArr != null && reportArr.length() > 0)
			{
				knowledgeItems = new ArrayList<AnalyseReportSubItemInfo>();

				for (int i = 0; i < reportArr.length(); i++)
				{
					AnalyseReportSubItemInfo item = new AnalyseReportSubItemInfo();
					
					JSONObject jObject = reportArr.getJSONObject(i);
					
					// num is read into value and knowledge into title; optInt gives 0 for text
					// that is not a number, so bad numbers do not throw here.
					item.avg = jObject.isNull("avg") ? 0 : jObject.optInt("avg");
					item.value = jObject.isNull("num") ? 0 : jObject.optInt("num");
					item.title = jObject.isNull("knowledge") ? "" : jObject.optString("knowledge");
					
					knowledgeItems.add(item);
				}
			}
		}
		catch (JSONException e)
		{
			// Only getJSONObject on an element can throw here; it ends the loop and keeps the
			// items already added.
			e.printStackTrace();
		}
	}
}
