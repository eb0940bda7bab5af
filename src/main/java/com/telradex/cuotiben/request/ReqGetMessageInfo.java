/*
 * Loads every message of one class for the current pupil, posting as a student, and collects them
 * as MessageInfo objects in messageList. run() sends the request and on flag 0 passes the data
 * array to parseMessages, then signals 197. Any other flag, an empty reply or an exception signals
 * 198.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;
import android.util.Log;

import com.telradex.cuotiben.common.MessageInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqGetMessageInfo extends Request {
	
	private int classId;
	
	/**
	 * Only pupilId is read from it. A null user throws inside run and is reported as 198.
	 */
	private UserInfo user;
	
	private List<MessageInfo> messageList;
	
	public ReqGetMessageInfo(int classId, UserInfo user) {
		super(ProtocolAddressManager.instance().getCuoTiBaoProtocolAddress(
				ReqGetMessageInfo.class.toString()));
		this.classId = classId;
		this.user = user;
		// Created once per request and never cleared, so running the same request again appends to
		// the same list.
		messageList = new ArrayList<MessageInfo>();
	}
	
	public List<MessageInfo> getMessageList() {
		return messageList;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("dataType", "class_message_find_all_by_class");
			map.put("class_id", String.valueOf(classId));
			map.put("userId", String.valueOf(user.pupilId));
			map.put("userType", "student");
			String result = NetworkUtils.executePost(this, map);
			Log.d("devuser", "----------------message result:" + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject object = new JSONObject(result);
				int flag = object.isNull("flag") ? -1 : object.optInt("flag");
				if (flag == 0) {
					// A missing data key throws and becomes 198. A present but empty array still
					// gives 197, with an empty list.
					JSONArray array = object.getJSONArray("data");
					parseMessages(array);
					notifyListeners(197, this);
				} else {
					notifyListeners(198, this);
				}
			} else {
				notifyListeners(198, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(198, this);
		}
	}
	
	private void parseMessages(JSONArray array) {
		if (array != null && array.length() > 0) {
			int count = array.length();
			for (int i = 0;i < count; i++) {
				MessageInfo message = new MessageInfo();
				// The try wraps each element separately, so a bad entry is printed and skipped
				// while the remaining messages are still added.
				try {
					JSONObject object = array.getJSONObject(i);
					if (object != null) {
						message.messageId = object.isNull("id") ? -1 : object.optInt("id");
						message.classId = object.isNull("classId") ? -1 : object.optInt("classId");
						message.senderId = object.isNull("senderId") ? -1 : object.optInt("senderId");
						message.senderName = object.isNull("senderName") ? "" : object.optString("senderName");
						message.senderHeaderUrl = object.isNull("senderHeader") ? "" : object.optString("senderHeader");
						message.senderType = object.isNull("senderType") ? "" : object.optString("senderType");
						message.receiverId = object.isNull("receiverId") ? -1 : object.optInt("receiverId");
						message.receiverName = object.isNull("receiverName") ? "" : object.optString("receiverName");
						message.receiverHeaderUrl = object.isNull("receiverHeader") ? "" : object.optString("receiverHeader");
						message.receiverType = object.isNull("receiverType") ? "" : object.optString("receiverType");
						message.content = object.isNull("content") ? "" : object.optString("content");
						// A null createTime falls back to the time of parsing, so such a message
						// appears as just sent.
						message.sendTime = object.isNull("createTime") ? System.currentTimeMillis() : object.optLong("createTime");
						messageList.add(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
