/*
 * Files a complaint about a question by posting its id and the complaint text as plain form fields
 * to a fixed endpoint, rather than inside a JSON params field. Flag 0 yields event 312; anything
 * else yields 313. In that case getMessage returns the server's msg when one was sent and the
 * constructor's default text otherwise.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqComplaint extends Request  {
	private int questionId = 0;
	private String complaint = "";
	private String message = "";

	public String getMessage() {
		return message;
	}

	public ReqComplaint(int qid, String complaint) {
		super("https://api.example/LoginServer/aq/complaint.json");
		this.questionId = qid;
		this.complaint = complaint;
		// This replaces the empty initial value, so getMessage returns "" only if the server sends
		// an empty msg.
		message = "投诉失败";
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("questionId", String.valueOf(questionId));
			map.put("complaint", complaint);
			
			Log.debug("--------ReqComplaint params= " + map.toString());
			String result = NetworkUtils.executePost(this, map);
			Log.debug("-----ReqComplaint result= " + result);
			
			if (!TextUtils.isEmpty(result)) {

				JSONObject json = new JSONObject(result);
				int flag = json.isNull("flag") ? 1 : json.optInt("flag");

				if (flag == 0) {
					notifyListeners(312, this);
				} else {
					message = json.isNull("msg") ? message : json
							.optString("msg");
					notifyListeners(313, this);
				}
			} else {
				notifyListeners(313, this);
			}
		} catch (Exception e) {
			notifyListeners(313, this);
			e.printStackTrace();
		}
	}

}
