package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;

import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Joins a small class by its number (ip): the server answers with the meeting to enter, as
 * data.meetingId (the meeting address) and data.meetingRoomId. 249 on flag 0, 250 otherwise.
 */
public class ReqJoinSmallClass extends Request {

	private final String userName;
	private final String ip;
	private String meetingId;
	private String meetingRoomId;
	private String errorMessage;

	public ReqJoinSmallClass(Context context, String userName, String ip) {
		super("https://api.example/LoginServer/smallClass/join.json");
		this.userName = userName;
		this.ip = ip;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public String getMeetingRoomId() {
		return meetingRoomId;
	}

	/** The meeting to enter; empty when the class is over. */
	public String getJoinResult() {
		return meetingId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", userName);
		map.put("ip", ip);
		try {
			String result = NetworkUtils.executePost(this, map);
			Log.debug("--------ReqJoinSmallClass----result = " + result);
			if (TextUtils.isEmpty(result)) {
				notifyListeners(250, this);
				return;
			}
			JSONObject json = new JSONObject(result);
			errorMessage = json.optString("msg");
			setMessage(errorMessage);
			if (json.optInt("flag", 1) == 0) {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					meetingId = data.optString("meetingId");
					meetingRoomId = data.optString("meetingRoomId");
				}
				notifyListeners(249, this);
			} else {
				notifyListeners(250, this);
			}
		} catch (Exception e) {
			notifyListeners(250, this);
			e.printStackTrace();
		}
	}
}
