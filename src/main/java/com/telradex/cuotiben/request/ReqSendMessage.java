/*
 * Posts either a class message or a course comment, chosen by messageType before run(). On success
 * the held MessageInfo is replaced with the server's stored copy. The class type posts snake_case
 * keys to the constructor's address and expects {flag, data}. The comment type switches the URL,
 * uses camelCase keys and expects {restResult:{flag}, courseCommentEntity}. Both types report 199
 * on success and 200 on failure, and getMessageInfo then returns the parsed message.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.MessageInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqSendMessage extends Request {

	public final static int TYPE_CLASS_MESSAGE = 0;
	public final static int TYPE_COURSE_COMMENT = 1;
	
	/**
	 * Holds the caller's message as input and, after a successful run, the server's version of it.
	 */
	private MessageInfo message;
	
	/**
	 * Stays a class message unless setMessageType is called before run().
	 */
	private int messageType = TYPE_CLASS_MESSAGE;
	
	public ReqSendMessage(MessageInfo message) {
		super(ProtocolAddressManager.instance().getCuoTiBaoProtocolAddress(ReqSendMessage.class.toString()));
		this.message = message;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	
	public MessageInfo getMessageInfo() {
		return message;
	}

	@Override
	public void run() {
		
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			
			switch (messageType) {
			case TYPE_CLASS_MESSAGE:
				
				map.put("dataType", "class_message_add");
				map.put("class_id", String.valueOf(message.classId));
				map.put("sender_type", message.senderType);
				map.put("sender_id", String.valueOf(message.senderId));
				// Receiver fields are sent only when receiverType is non-empty; otherwise the
				// message goes out with no receiver.
				if (!TextUtils.isEmpty(message.receiverType)) {
					map.put("receiver_type", message.receiverType);
					map.put("receiver_id", String.valueOf(message.receiverId));
				}
				map.put("content", message.content);
				
				break;
			case TYPE_COURSE_COMMENT:
				// Replaces the constructor's address, and the new URL stays on this object.
				setUrl("https://api.example/LoginServer/course/comment/add.json");
				
				map.put("courseId", String.valueOf(message.courseId));
				map.put("senderType", message.senderType);
				map.put("senderId", String.valueOf(message.senderId));
				if (!TextUtils.isEmpty(message.receiverType)) {
					map.put("receiverType", message.receiverType);
					map.put("receiverId", String.valueOf(message.receiverId));
				}
				map.put("content", message.content);
				
				break;
			default:
				break;
			}
			
			Log.debug("ReqSendMessage--------map:"+map);
			
			String result = NetworkUtils.executePost(this, map);
			
			Log.debug("ReqSendMessage--------result:"+result);
			
			if (!TextUtils.isEmpty(result)) {
				switch (messageType) {
				case TYPE_CLASS_MESSAGE: {
					JSONObject jsonObject = new JSONObject(result);
					// A missing flag is read as -1 here. getInt and getJSONObject throw on a wrong
					// type or a missing data object, which lands in the catch with 200.
					int flag = jsonObject.isNull("flag") ? -1 : jsonObject.getInt("flag");
					if (flag == 0) {
						parseMessage(jsonObject.getJSONObject("data"));
						notifyListeners(199, this);
					} else {
						notifyListeners(200, this);
					}
					break;
				}
				case TYPE_COURSE_COMMENT: {
					JSONObject jsonObject = new JSONObject(result);
					// Both objects are optional. Success needs restResult.flag to be 0 and a
					// non-null courseCommentEntity; every other combination notifies 200.
					JSONObject restResultJsonObject = jsonObject.optJSONObject("restResult");
					JSONObject commentJsonObject = jsonObject.optJSONObject("courseCommentEntity");
					if (restResultJsonObject != null) {
						int flag = restResultJsonObject.isNull("flag") ? -1 : restResultJsonObject.optInt("flag");
						if (flag == 0) {
							if (commentJsonObject != null) {
								parseMessage(commentJsonObject);
								notifyListeners(199, this);
								// This break leaves the switch, so exactly one notification is
								// sent.
								break;
							}
							notifyListeners(200, this);
							break;
						}
						notifyListeners(200, this);
						break;
					}
					notifyListeners(200, this);
					break;
				}
				// For any other messageType, a non-empty reply notifies nothing.
				default:
					break;
				}
			} else {
				notifyListeners(200, this);
			}
			
		} catch (Exception e) {
			notifyListeners(200, this);
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a new MessageInfo and only then assigns it to message, so the fallbacks still read
	 * the original senderName, senderHeaderUrl and receiverName. Missing ids become -1, missing
	 * text becomes "", and a missing createTime becomes the current time in milliseconds. A null
	 * argument leaves message unchanged.
	 */
	private void parseMessage(JSONObject jsonObject) {
		MessageInfo messageInfo = new MessageInfo();
		if (jsonObject != null) {
			messageInfo.messageId = jsonObject.isNull("id") ? -1 : jsonObject.optInt("id");
			messageInfo.classId = jsonObject.isNull("classId") ? -1 : jsonObject.optInt("classId");
			messageInfo.senderId = jsonObject.isNull("senderId") ? -1 : jsonObject.optInt("senderId");
			messageInfo.senderName = jsonObject.isNull("senderName") ? message.senderName : jsonObject.optString("senderName");
			messageInfo.senderHeaderUrl = jsonObject.isNull("senderHeader") ? message.senderHeaderUrl : jsonObject.optString("senderHeader");
			messageInfo.senderType = jsonObject.isNull("senderType") ? "" : jsonObject.optString("senderType");
			messageInfo.receiverId = jsonObject.isNull("receiverId") ? -1 : jsonObject.optInt("receiverId");
			messageInfo.receiverName = jsonObject.isNull("receiverName") ? message.receiverName : jsonObject.optString("receiverName");
			messageInfo.receiverHeaderUrl = jsonObject.isNull("receiverHeader") ? "" : jsonObject.optString("receiverHeader");
			messageInfo.receiverType = jsonObject.isNull("receiverType") ? "" : jsonObject.optString("receiverType");
			messageInfo.content = jsonObject.isNull("content") ? "" : jsonObject.optString("content");
			messageInfo.sendTime = jsonObject.isNull("createTime") ? System.currentTimeMillis() : jsonObject.optLong("createTime");
			
			message = messageInfo;
		}
		
	}

}
