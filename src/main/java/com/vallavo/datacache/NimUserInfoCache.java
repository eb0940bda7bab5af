/*
 * Caches IM user profiles by account and derives the names shown for them. getUserInfo reads the
 * map, then the user service's local store, keeping any hit; requestUserInfo fetches from the
 * server asynchronously, stores the result and notifies user-info observers. The name methods
 * layer the friend alias, the profile name and the app server's friend record over those lookups.
 */
package com.vallavo.datacache;

import android.text.TextUtils;

import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.common.UserInfo2ImInfo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.vallavo.uinfo.UserInfoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IM user profiles by account. A profile that isn't held is fetched from the user service, and
 * the user-info observers are told when it arrives.
 */
public class NimUserInfoCache {

    private static final NimUserInfoCache instance = new NimUserInfoCache();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    /**
     * Filled only by getUserInfo and requestUserInfo; emptied by clear.
     */
    private final Map<String, NimUserInfo> account2UserMap = new HashMap<>();

    void clear() {
        account2UserMap.clear();
    }

    public NimUserInfo getUserInfo(String account) {
        NimUserInfo user = account2UserMap.get(account);
        // A null or empty account is never looked up and gives null; a miss in the local store
        // isn't cached, so the next call asks again.
        if (user == null && !TextUtils.isEmpty(account)) {
            user = NIMClient.getService(UserService.class).getUserInfo(account);
            if (user != null) {
                account2UserMap.put(account, user);
            }
        }
        return user;
    }

    public void requestUserInfo(final String account, final RequestCallback<NimUserInfo> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(Arrays.asList(account)).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> users) {
                // Only the first profile is used; an empty or null list reaches the callback as
                // null, with nothing cached or notified.
                NimUserInfo user = users == null || users.isEmpty() ? null : users.get(0);
                if (user != null) {
                    account2UserMap.put(account, user);
                    // Observers hear of the change only after the map holds the new profile.
                    UserInfoHelper.notifyChanged(Arrays.asList(account));
                }
                if (callback != null) {
                    callback.onSuccess(user);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    /**
     * Friends with no profile in the map or local store are skipped, so the result may be shorter
     * than the friend list.
     */
    public List<NimUserInfo> getFriendUserInfos() {
        List<NimUserInfo> users = new ArrayList<>();
        for (String account : FriendDataCache.getInstance().getMyFriendAccounts()) {
            NimUserInfo user = getUserInfo(account);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    /** The profile's name, else the name the app's server gives the friend, else the account. */
    public String getUserName(String account) {
        // An empty profile name with a named friend record gives the record's name; with neither,
        // the account itself is returned.
        NimUserInfo user = getUserInfo(account);
        if (user != null && !TextUtils.isEmpty(user.getName())) {
            return user.getName();
        }
        UserInfo friend = FriendDataCache.getInstance().getFriendInfo(account);
        if (friend != null) {
            String name = new UserInfo2ImInfo(friend).getName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return account;
    }

    /** A friend's alias wins over the profile's name. */
    public String getUserDisplayName(String account) {
        // The alias comes from the IM friend service, not the app server's list, so the two
        // sources can disagree about who is a friend.
        Friend friend = FriendDataCache.getInstance().getFriend(account);
        if (friend != null && !TextUtils.isEmpty(friend.getAlias())) {
            return friend.getAlias();
        }
        return getUserName(account);
    }
}
