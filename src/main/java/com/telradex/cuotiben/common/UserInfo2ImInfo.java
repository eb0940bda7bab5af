/*
 * Adapts a UserInfo to the NetEase IM SDK's user info interface, answering account, display name
 * and avatar from the wrapped object.
 */
package com.telradex.cuotiben.common;

import android.text.TextUtils;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 * 为IM提供UserInfo
 */

public class UserInfo2ImInfo implements UserInfoProvider.UserInfo{
    /**
     * Kept by reference, so each getter reads the current field values.
     */
    UserInfo userInfo;
    public UserInfo2ImInfo(UserInfo userInfo){
        this.userInfo = userInfo;
    }
    @Override
    public String getAccount() {
        return userInfo.account;
    }

    @Override
    public String getName() {
        // Falls back in order alias, pupilRealName, pupilUsername; empty counts as missing, so
        // alias "" and a null real name give pupilUsername.
        if(!TextUtils.isEmpty(userInfo.alias)){
            return userInfo.alias;
        }else if(!TextUtils.isEmpty(userInfo.pupilRealName)){
            return userInfo.pupilRealName;
        }else{
            return userInfo.pupilUsername;
        }
    }

    @Override
    public String getAvatar() {
        return userInfo.pupilHeaderPic;
    }
}
