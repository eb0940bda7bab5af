/*
 * Looks up a user's IM account id by posting userId and userType. On success it stores the data
 * string as account and notifies 288; on any failure it notifies 289, with the reason in
 * errorMessage.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqGetImUserInfo extends Request {

	private int userId;
	private String userType;
	// 返回结果
	private String account;
	private String errorMessage;

	public ReqGetImUserInfo(int userId, String userType) {
		super("https://api.example/LoginServer/im/getAccid.json");
		this.userId = userId;
		this.userType = userType;
		// errorMessage starts as a default text, which stays unless the server sends msg.
		this.errorMessage = "获取信息失败";
	}
	
	/**如果只给了id，则只能按照普通用户处理
	 */
	public ReqGetImUserInfo(int userId) {
		super("https://api.example/LoginServer/im/getAccid.json");
		this.userId = userId;
		this.userType = "user";
		this.errorMessage = "获取信息失败";
	}
	
	

	public String getAccount() {
		return account;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void run() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", String.valueOf(userId));
		map.put("userType", userType);
		Log.debug("-ReqGetImUserInfo----map ="+map);
		
		try {
			String result = NetworkUtils.executePost(this, map);
			Log.debug("-ReqGetImUserInfo----result ="+result);
			if(!TextUtils.isEmpty(result)){
				JSONObject jsonObject = new JSONObject(result);
				// Here a missing flag defaults to -1 rather than 1; either way, only 0 counts as
				// success.
				int flag = jsonObject.isNull("flag")?-1:jsonObject.optInt("flag");
							
				if(flag == 0){
					// A null or missing data gives an empty account while 288 is still reported.
					account = jsonObject.isNull("data")?"":jsonObject.optString("data");
					Log.debug("--------ReqGetImUserInfo account = "+account);
					notifyListeners(288, this);
				}else{
					errorMessage = jsonObject.isNull("msg")?errorMessage:jsonObject.optString("msg");
					notifyListeners(289, this);
				}
			}else{
				// An empty or null reply fails with the default errorMessage.
				notifyListeners(289, this);
			}
		} catch (Exception e) {
			notifyListeners(289, this);
			e.printStackTrace();
		}
	}

}
