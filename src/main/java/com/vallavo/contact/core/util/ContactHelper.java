/*
 * Adapts NIM user records into contacts and sets how tapping a contact opens a detail screen.
 * createContact wraps a user info object in an IContact whose id is the account and whose display
 * name is looked up in NimUserInfoCache each time it is asked for. init registers a single
 * listener with NimUIKit, and only its item-click callback does anything.
 */
package com.vallavo.contact.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.telradex.cuotiben.activity.IMStudentDetailActivity;
import com.telradex.cuotiben.activity.IMTeacherDetailActivity;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.vallavo.contact.ContactEventListener;
import com.vallavo.contact.core.model.IContact;
import com.vallavo.datacache.NimUIKit;
import com.vallavo.datacache.NimUserInfoCache;

public class ContactHelper {

    public static IContact createContact(UserInfoProvider.UserInfo user) {
        final UserInfoProvider.UserInfo userInfo = user;
        return new IContact() {

            @Override
            public String getContactId() {
                return userInfo.getAccount();
            }

            @Override
            public int getContactType() {
                // Type 1 is the case ContactHolder.bindView renders as a person row; every other
                // type is drawn as a team.
                return 1;
            }

            @Override
            public String getDisplayName() {
                return NimUserInfoCache.getInstance().getUserDisplayName(userInfo.getAccount());
            }
        };
    }

    public static void init() {
        registerContactEventListener();
    }

    private static void registerContactEventListener() {
        NimUIKit.setContactEventListener(new ContactEventListener() {
            @Override
            public void onItemClick(Context context, String account) {
                // An empty or null account is ignored. Otherwise any account containing "student"
                // opens the student detail screen and everything else opens the teacher screen.
                // For example, "student_42" goes to the student screen and "t_7" goes to the
                // teacher screen.
                if (!TextUtils.isEmpty(account)) {
                    if(account.contains("student")){
                        IMStudentDetailActivity.start(context,account);
                    }else{
                        IMTeacherDetailActivity.start(context, account);
                    }
                }
            }

            @Override
            public void onItemLongClick(Context context, String tid) {
            }

            @Override
            public void onAvatarClick(Context context, String tid) {
            }

            @Override
            public void onTeamClick(Context context, String tid) {
            }
        });
    }
}
