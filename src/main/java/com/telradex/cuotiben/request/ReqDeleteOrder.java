/*
 * Cancels an order by posting its id to a fixed protocol address and reports 286 when the reply's
 * flag is 0, or 287 otherwise. On a non-zero flag the server's msg text, when present, replaces
 * the default message returned by getErrorMessage.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 取消订单协议
 */
public class ReqDeleteOrder extends Request
{
	private String errorMessage;
	
	private int orderId;
	
	public ReqDeleteOrder(int orderId)
	{
		super(ProtocolAddressManager.DELETE_ORDER);
		
		this.orderId = orderId;
		
		errorMessage = "取消订单失败";
	}

	@Override
	public void run()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderId", String.valueOf(orderId));
		Log.debug("------------ReqDeleteOrder-----map.toString() = " + map.toString());

		try
		{
			String result = NetworkUtils.executePost(this, map);
			Log.debug("------------ReqDeleteOrder-----result = " + result);

			if (!TextUtils.isEmpty(result))
			{
				JSONObject jsonObject = new JSONObject(result);

				// An absent or null flag keeps 1 and so counts as failure.
				int errorCode = 1;
				if (!jsonObject.isNull("flag"))
				{
					errorCode = jsonObject.optInt("flag");
				}

				if (errorCode == 0)
				{
					notifyListeners(286, this);
				}
				else
				{
					// An empty reply or an exception keeps the default message; only a non-zero
					// flag can pick up server text.
					errorMessage = jsonObject.isNull("msg") ? errorMessage : jsonObject.optString("msg");
					notifyListeners(287, this);
				}
			}
			else
			{
				notifyListeners(287, this);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			notifyListeners(287, this);
		}
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}
}
