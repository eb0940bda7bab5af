/*
 * Carries a friend's card as a type-5 custom message: real name, user name, user type, header URL
 * and account. packData writes the five ImUserInfo fields under the same keys that parseData reads
 * them from.
 */
package com.vallavo.session.extension;

import com.telradex.cuotiben.common.ImUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友名片自定义消息扩展
 */
public class FriendCardAttachment extends CustomAttachment {

    /**
     * Public and mutable. It is set by the ImUserInfo constructor or created by parseData, and
     * packData needs it non-null.
     */
    public ImUserInfo mUserInfo;

    public FriendCardAttachment() {
        super(5);
    }

    public FriendCardAttachment(ImUserInfo info) {
        this();
        mUserInfo = info;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("realName",mUserInfo.realName);
            data.put("userName",mUserInfo.userName);
            data.put("userType",mUserInfo.userType);
            data.put("headerUrl",mUserInfo.headerUrl);
            data.put("account",mUserInfo.account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {

        // Reuses an existing ImUserInfo and overwrites its fields. Missing or null keys become
        // empty strings.
        if (mUserInfo == null) {
            mUserInfo = new ImUserInfo();
        }

        mUserInfo.realName = data.isNull("realName") ? "" : data.optString("realName");
        mUserInfo.userName = data.isNull("userName") ? "" : data.optString("userName");
        mUserInfo.userType = data.isNull("userType") ? "" : data.optString("userType");
        mUserInfo.headerUrl = data.isNull("headerUrl") ? "" : data.optString("headerUrl");
        mUserInfo.account = data.isNull("account") ? "" : data.optString("account");
    }

    public ImUserInfo getImUserInfo(){
        return mUserInfo;
    }
}
