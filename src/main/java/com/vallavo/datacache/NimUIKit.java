package com.vallavo.datacache;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.vallavo.contact.ContactEventListener;
import com.vallavo.contact.ContactProvider;
import com.vallavo.uinfo.LocationProvider;

/**
 * Entry point of the chat kit: holds the context, the logged-in account and the providers and
 * listeners the app hands in, and builds the data caches once an account is known.
 */
public final class NimUIKit {

    /** Avatar clicks in a chat row. */
    public interface SessionEventListener {
        void onAvatarClicked(Context context, IMMessage message);

        void onAvatarLongClicked(Context context, IMMessage message);
    }

    private static Context context;
    private static String account;
    private static UserInfoProvider userInfoProvider;
    private static ContactProvider contactProvider;
    private static LocationProvider locationProvider;
    private static SessionEventListener sessionListener;
    private static ContactEventListener contactEventListener;

    public static void init(Context context, UserInfoProvider userInfoProvider, ContactProvider contactProvider) {
        NimUIKit.context = context.getApplicationContext();
        NimUIKit.userInfoProvider = userInfoProvider;
        NimUIKit.contactProvider = contactProvider;
        // An account saved from an earlier login logs in automatically, so its caches are built now.
        if (!TextUtils.isEmpty(account)) {
            DataCacheManager.buildDataCache();
        }
    }

    public static void logout() {
        DataCacheManager.clearDataCache();
        account = null;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static void setLocationProvider(LocationProvider locationProvider) {
        NimUIKit.locationProvider = locationProvider;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setSessionListener(SessionEventListener sessionListener) {
        NimUIKit.sessionListener = sessionListener;
    }

    public static ContactEventListener getContactEventListener() {
        return contactEventListener;
    }

    public static void setContactEventListener(ContactEventListener contactEventListener) {
        NimUIKit.contactEventListener = contactEventListener;
    }
}
