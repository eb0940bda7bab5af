/*
 * Loads a pupil's answer cards for one subject and folds them into a single AnswerCardInfo
 * summary. The valid cards in data are summarized first, with a computed deadline. The cards under
 * ineffetive_cards are then either summarized alone, when no valid summary exists, or merged into
 * it, so the merge relies on running after the first summary. Listeners get 306 once both steps
 * finish and 307 otherwise; on a non-zero flag the server's msg replaces the default error text.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.common.AnswerCardInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取答题卡数据的协议
 */
public class ReqGetAnswerCardInfo extends Request
{
	private String errorMessage;
	
	/**
	 * Null until the reply has at least one card in either array; with a single card it is that
	 * parsed object itself.
	 */
	private AnswerCardInfo answerCardInfo;

	private String subjectName;
	private int pupilId;

	public ReqGetAnswerCardInfo(int pupilId, String subjectName)
	{
		super("https://service.example/LoginServer/aq/pupil/findAllValidAnswerCard.json");
		
		this.pupilId = pupilId;
		this.subjectName = subjectName;
		
		errorMessage = "充值失败";
	}

	@Override
	public void run()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pupilId", String.valueOf(pupilId));
		map.put("subjectName", subjectName);

		try
		{
			Log.debug("------ReqGetAnswerCardInfo----------map = " + map.toString());
			String result = NetworkUtils.executePost(this, map);
			Log.debug("------ReqGetAnswerCardInfo----------result = " + result);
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
					JSONArray arr = jsonObject.getJSONArray("data");
					if (arr != null && arr.length() > 0)
					{
						List<AnswerCardInfo> answerCards = JSON.parseArray(arr.toString(), AnswerCardInfo.class);
						summarizeCardsWithDeadline(answerCards);
					}
					// Both keys must be present in a successful reply: getJSONArray throws on a
					// missing one, and the request then reports 307 even after the first array was
					// summarized.
					arr = jsonObject.getJSONArray("ineffetive_cards");
					if (arr != null && arr.length() > 0)
					{
						List<AnswerCardInfo> answerCards = JSON.parseArray(arr.toString(), AnswerCardInfo.class);
						mergeIntoAnswerCard(answerCards);
					}
					
					notifyListeners(306, this);
				}
				else
				{
					errorMessage = jsonObject.isNull("msg") ? errorMessage : jsonObject.optString("msg");
					
					notifyListeners(307, this);
				}
			}
			else
			{
				notifyListeners(307, this);
			}
		}
		catch (Exception e)
		{
			notifyListeners(307, this);
			e.printStackTrace();
		}
	}
	
	/**
	 * 将过期与未过期的卡合并到未过期卡中
	 */
	private void mergeIntoAnswerCard(List<AnswerCardInfo> answerCards)
	{
		if (answerCardInfo == null)
		{
			summarizeCards(answerCards);
		}
		else
		{
			// Cost values of every merged card are added, but only negative balances are added to
			// the left value. For example, a summary left of 50 merged with cards left at -10 and
			// 20 gives 40.
			int leftValue = answerCardInfo.getLeftChargeValue();
			int costValue = answerCardInfo.getCostChargeValue();
			for (int i = 0; i < answerCards.size(); i++)
			{
				AnswerCardInfo cardInfo = answerCards.get(i);
				costValue += cardInfo.getCostChargeValue();
				if (cardInfo.getLeftChargeValue() < 0)
				{
					leftValue += cardInfo.getLeftChargeValue();
				}
			}
			answerCardInfo.setCostChargeValue(costValue);
			answerCardInfo.setLeftChargeValue(leftValue);
			
			// The subject name is overwritten with that of the first card in this list.
			answerCardInfo.setSubjectName(answerCards.get(0).getSubjectName());
		}
	}
	
	/**
	 * One card becomes the summary as is, with its deadline set to 0. Several cards give a new
	 * summary whose recharge and cost are summed while left counts only negative balances; left
	 * values -5, 30 and -2 give -7.
	 */
	private void summarizeCards(List<AnswerCardInfo> answerCards)
	{
		if (answerCards.size() == 1)
		{
			answerCardInfo = answerCards.get(0);
			answerCardInfo.setDeadline(0L);
		}
		else
		{
			answerCardInfo = new AnswerCardInfo();
			int totalRecharge = 0;
			int totalCharge = 0;
			int totalLeft = 0;
			
			for (int i = 0; i < answerCards.size(); i++)
			{
				AnswerCardInfo cardInfo = answerCards.get(i);
				totalRecharge += cardInfo.getRechargeValue();
				
				totalCharge += cardInfo.getCostChargeValue();
				if (cardInfo.getLeftChargeValue() < 0)
				{
					totalLeft += cardInfo.getLeftChargeValue();
				}
			}
			answerCardInfo.setRechargeValue(totalRecharge);
			answerCardInfo.setLeftChargeValue(totalLeft);
			answerCardInfo.setCostChargeValue(totalCharge);
			
			answerCardInfo.setDeadline(0L);
			answerCardInfo.setSubjectName(answerCards.get(0).getSubjectName());
		}
	}

	private void summarizeCardsWithDeadline(List<AnswerCardInfo> answerCards)
	{
		if (answerCards.size() == 1)
		{
			answerCardInfo = answerCards.get(0);
		}
		else
		{
			answerCardInfo = new AnswerCardInfo();
			int totalRecharge = 0;
			int totalCharge = 0;
			int totalLeft = 0;
			
			Calendar calendar = Calendar.getInstance();
			
			for (int i = 0; i < answerCards.size(); i++)
			{
				AnswerCardInfo cardInfo = answerCards.get(i);
				totalRecharge += cardInfo.getRechargeValue();
				totalCharge += cardInfo.getCostChargeValue();
				totalLeft += cardInfo.getLeftChargeValue();
				
				// The combined deadline is the first card's deadline moved forward one calendar
				// month per further card, so three cards give the first deadline plus two months;
				// later cards' own deadlines are not read.
				if (i == 0)
				{
					calendar.setTimeInMillis(cardInfo.getDeadline());
				}
				else
				{
					calendar.add(Calendar.MONTH, 1);
				}
			}
			long deadline = calendar.getTimeInMillis();
			answerCardInfo.setRechargeValue(totalRecharge);
			answerCardInfo.setCostChargeValue(totalCharge);
			answerCardInfo.setLeftChargeValue(totalLeft);
			answerCardInfo.setDeadline(deadline);
			answerCardInfo.setSubjectName(answerCards.get(0).getSubjectName());
		}
	}

	public AnswerCardInfo getAnswerCardInfo()
	{
		return answerCardInfo;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}
}
