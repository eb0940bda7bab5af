package com.vallavo.contact;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.List;

/**
 * The app's friends, as the kit's contact lists see them.
 */
public interface ContactProvider {

    List<UserInfoProvider.UserInfo> getContactUserInfos();

    int getContactCount();

    String getContactDisplayName(String account);
}
