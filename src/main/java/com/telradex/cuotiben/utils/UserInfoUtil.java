/*
 * Lazily creates one shared holder of the logged-in UserInfo, loaded from the application model on
 * the first getInstance call. Double-checked locking on a volatile field builds the instance only
 * once across threads. The cached value stays as loaded until setUserInfo or refreshUserInfo
 * replaces it, and getPupilId reloads it only when it is null.
 */
package com.telradex.cuotiben.utils;

import android.content.Context;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.UserInfo;

/**
 * 获取UserInfo信息
 */
public class UserInfoUtil {

	private volatile static UserInfoUtil instance;

	private UserInfo userInfo;

	public static UserInfoUtil getInstance() {
		if (instance == null) {
			synchronized (UserInfoUtil.class) {
				if (instance == null) {
					instance = new UserInfoUtil(
							ClientApplication.getInstance2());
				}
			}
		}
		return instance;
	}

	private UserInfoUtil(Context context) {
		this.userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(context);
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void refreshUserInfo() {
		userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(ClientApplication.getInstance2());
	}
	
	public int getPupilId(){
		if(userInfo == null){
			userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(ClientApplication.getInstance2());
		}
		return userInfo.pupilId;
	}

}
