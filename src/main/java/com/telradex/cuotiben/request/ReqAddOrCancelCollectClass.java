/*
 * Adds or removes a fee class from a pupil's collection. The action code chosen at construction
 * selects both the URL set in run and the event pair that is reported. run posts pupilId and
 * feeClassId, reads the response "flag", and calls notifySuccess or notifyFailure. On failure,
 * listeners can read getErrorMessage, which holds the server's "msg" when one was sent.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 请求添加/取消 收藏课程
 * 
 */
public class ReqAddOrCancelCollectClass extends Request {
	public static final int ACTION_ADD = 1;
	/**
	 * Evaluates to 2, so the two action codes are 1 and 2.
	 */
	public static final int ACTION_CANCEL = 0 + 2;
	private int pupilId;
	private int feeClassId;
	private int action;

	private String errorMessage;

	public ReqAddOrCancelCollectClass(int pupilId, int feeClassId, int action) {
		this.feeClassId = feeClassId;
		this.pupilId = pupilId;
		this.action = action;
		errorMessage = "添加/取消收藏失败";
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void run() {
		super.run();
		// The URL must be set before executePost. Any action other than 1 or 2 leaves the URL
		// unchanged.
		switch (action) {
		case ACTION_ADD:
			setUrl(ProtocolAddressManager.ADD_COLLECTION);
			break;

		case ACTION_CANCEL:
			setUrl(ProtocolAddressManager.CANCEL_COLLECTION);
			break;

		default:
			break;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pupilId", String.valueOf(pupilId));
		map.put("feeClassId", String.valueOf(feeClassId));
		Log.debug("------------ReqAddOrCancelCollectClass-----map.toString() = " + map.toString());
		try {
			String result = NetworkUtils.executePost(this, map);
			Log.debug("------------ReqAddOrCancelCollectClass-----result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);
				int flag = json.isNull("flag") ? 1
						: json.optInt("flag");
				if (flag == 0) {
					notifySuccess();
				}else{
					// The default failure text is kept when "msg" is absent or null.
					errorMessage = json.isNull("msg") ? errorMessage : json.optString("msg");
					notifyFailure();
				}
			} else {
				notifyFailure();
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyFailure();
		}
	}

	/**
	 * Add reports 282 on success and 283 on failure; cancel reports 284 and 285. Any other action
	 * code notifies no one, either here or in notifyFailure.
	 */
	private void notifySuccess() {
		switch (action) {
		case ACTION_ADD:
			notifyListeners(282, this);
			break;

		case ACTION_CANCEL:
			notifyListeners(284, this);
			break;

		default:
			break;
		}
	}

	private void notifyFailure() {
		switch (action) {
		case ACTION_ADD:
			notifyListeners(283, this);
			break;

		case ACTION_CANCEL:
			notifyListeners(285, this);
			break;

		default:
			break;
		}
	}

}
