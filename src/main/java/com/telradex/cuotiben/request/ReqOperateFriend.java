/*
 * Sends one friend operation to the server and reports the outcome to listeners registered on the
 * base Request. A constructor picks the endpoint URL, stores the ids and a default error text, and
 * fixes requestType. run() then builds form parameters for that type, posts them with
 * NetworkUtils.executePost, and maps the reply's flag to an event code per action. Only a flag of
 * exactly 0 counts as success; for a query it also fills responseFriendId and responseStatus from
 * the reply's data object. Callers read getErrorMessage, getResponseStatus and getResponseFriendId
 * once the event has fired.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 好友操作（添加、删除、通过、拒绝、查询）的请求处理类
 */
public class ReqOperateFriend extends Request {
	
	public final static String TAG_ADD_FRIEND = "add friend";
	
	/**
	 * Values for requestType. The three constructors set only ADD, DELETE and QUERY; PASS and
	 * REJECT are reached through setRequestType.
	 */
	public final static int ACTION_ADD = 1;
	public final static int ACTION_DELETE = 2;
	public final static int ACTION_PASS = 3;
	public final static int ACTION_REJECT = 4;
	public final static int ACTION_QUERY = 5;
	private int requestType;
	
	public int getRequestType() {
		return requestType;
	}
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	private String  userType, friendUserType;
	private int userId, friendUserId;
	/**
	 * Starts as each constructor's default text and is replaced by the server's "msg" when a reply
	 * carries a nonzero flag.
	 */
	private String errorMessage;
	private String responseStatus;
	private int responseFriendId;
	private String requestMessage;
	


	/**
	 * Add request: fixes the add endpoint and ACTION_ADD, and msg becomes the posted "msg"
	 * parameter.
	 */
	public ReqOperateFriend(int userId, int friendUserId, String friendUserType, String msg) {
		super("https://api.example/LoginServer/friend/add.json");
		
		this.userId = userId;
		this.friendUserId = friendUserId;
		this.friendUserType = friendUserType;
		this.requestMessage = msg;
		this.requestType = ACTION_ADD;
		this.errorMessage = "发送请求失败";
	}
	
	/**
	 * Delete request: leaves requestMessage and userType null, and the delete parameters use
	 * neither.
	 */
	public ReqOperateFriend(int userId, int friendUserId, String friendUserType) {
		super("https://api.example/LoginServer/friend/delete.json");
		
		this.userId = userId;
		this.friendUserId = friendUserId;
		this.friendUserType = friendUserType;
		this.requestType = ACTION_DELETE;
		this.errorMessage="删除失败";
	}
	
	/**
	 * Query request: the only form that takes the caller's own userType, which ACTION_QUERY sends
	 * in place of the literal "student".
	 */
	public ReqOperateFriend(int userId, String userType, int friendUserId,String friendUserType) {
		super("https://api.example/LoginServer/friend/request/findOne.json");
		
		this.userId = userId;
		this.userType = userType;
		this.friendUserId = friendUserId;
		this.friendUserType = friendUserType;
		this.requestType = ACTION_QUERY;
		this.errorMessage="获取信息失败";
	}

	
	public int getResponseFriendId() {
		return responseFriendId;
	}

	public String getResponseStatus() {
		return responseStatus;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void run() {
		
		HashMap<String, String> map = new HashMap<String, String>();
		
		// Every action except QUERY sends userType as "student"; ADD, PASS and REJECT differ only
		// in their status value. A requestType outside 1–5 posts an empty map.
		switch (requestType) {
			case ACTION_ADD:
				map.put("userId", String.valueOf(userId));
				map.put("userType", "student");
				map.put("fUserId", String.valueOf(friendUserId));
				map.put("fUserType", friendUserType);
				map.put("status", "PENDING");
				map.put("msg", requestMessage);
				break;
			case ACTION_DELETE:
				map.put("userId", String.valueOf(userId));
				map.put("userType", "student");
				map.put("fUserId", String.valueOf(friendUserId));
				map.put("fUserType", friendUserType);
				break;
			case ACTION_PASS:
				map.put("userId", String.valueOf(userId));
				map.put("userType", "student");
				map.put("fUserId", String.valueOf(friendUserId));
				map.put("fUserType", friendUserType);
				map.put("status", "PASS");
				map.put("msg", requestMessage);
				break;
			case ACTION_REJECT:
				map.put("userId", String.valueOf(userId));
				map.put("userType", "student");
				map.put("fUserId", String.valueOf(friendUserId));
				map.put("fUserType", friendUserType);
				map.put("status", "REJECT");
				map.put("msg", requestMessage);
				break;
			case ACTION_QUERY:
				map.put("userId", String.valueOf(userId));
				map.put("userType", userType);
				map.put("fUserId", String.valueOf(friendUserId));
				map.put("fUserType", friendUserType);
				break;
			default:
				break;
		}
		
		
		try {
			Log.debug("----ReqOperateFriend-----requestType = " + requestType);
			Log.debug("----ReqOperateFriend-----map=" +  map);
			String result =  NetworkUtils.executePost(this, map);
			Log.debug("----ReqOperateFriend-----result=" + result);
			
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// A missing or null flag is read as 1. For example, {"msg":"x"} counts as a
				// failure, and "x" replaces errorMessage.
				int flag = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag") ;
				if (flag == 0) {
					switch (requestType) {
						case ACTION_ADD:
							notifyListeners(342,this);
							break;
						case ACTION_DELETE:
							notifyListeners(344,this);
							break;
						case ACTION_PASS:
							notifyListeners(352,this);
							break;
						case ACTION_REJECT:
							notifyListeners(354,this);
							break;
						case ACTION_QUERY:
							// The data object is optional. Without it the query still reports
							// success, with responseFriendId left at 0 and responseStatus left
							// null.
							JSONObject jsonData = jsonObject.optJSONObject("data");
							if (jsonData != null) {
								parseResponse(jsonData);
							}
							notifyListeners(356,this);
							break;
						default:
							break;
					} 
				} else {
					// Keeps the constructor's default text when the server sends no msg.
					errorMessage = jsonObject.isNull("msg") ? this.errorMessage : jsonObject.optString("msg");
					notifyFailed();
				}
				
			} else {
				// An empty or null reply fails without touching errorMessage.
				notifyFailed();
			}
			
		} catch (Exception e) {
			// Any exception, including unparsable JSON, takes the same failure path as a nonzero
			// flag.
			e.printStackTrace();
			notifyFailed();
		}
	}
	
	/**
	 * Missing or null fields become 0 and "", so values from an earlier run are overwritten.
	 */
	private void parseResponse(JSONObject jsonObject) {
		responseFriendId = jsonObject.isNull("fUserId") ? 0 : jsonObject.optInt("fUserId");
		responseStatus = jsonObject.isNull("status") ? "" : jsonObject.optString("status");
	}
	
	/**
	 * Each failure code is its action's success code plus one; for example, ADD uses 342 and then
	 * 343. An unknown requestType notifies nothing.
	 */
	private void notifyFailed() {
		switch (requestType) {
			case ACTION_ADD:
				notifyListeners(343,this);
				break;
			case ACTION_DELETE:
				notifyListeners(345,this);
				break;
			case ACTION_PASS:
				notifyListeners(353,this);
				break;
			case ACTION_REJECT:
				notifyListeners(355,this);
				break;
			case ACTION_QUERY:
				notifyListeners(357,this);
				break;
			default:
				break;
		} 
	}
}
