/*
 * Builds chat titles from the account, user and team caches. It also fronts one shared
 * UserInfoObservable, so screens can register for profile changes and any code can announce them
 * by account.
 */
package com.vallavo.uinfo;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.vallavo.datacache.NimUIKit;
import com.vallavo.datacache.NimUserInfoCache;
import com.vallavo.datacache.TeamDataCache;

import java.util.List;

/**
 * Titles of chats and the user-info observers.
 */
public class UserInfoHelper {

    /**
     * One static instance, so registrations and notifications made anywhere in the app reach the
     * same observer list.
     */
    private static final UserInfoObservable userInfoObservable = new UserInfoObservable();

    /** "我的电脑" for the user's own account, else the peer's display name or the team's name. */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.P2P) {
            // A chat with the user's own account is titled 我的电脑 instead of a display name. A null
            // id skips this check and goes to the cache.
            if (id != null && id.equals(NimUIKit.getAccount())) {
                return "我的电脑";
            }
            return NimUserInfoCache.getInstance().getUserDisplayName(id);
        } else if (sessionType == SessionTypeEnum.Team) {
            return TeamDataCache.getInstance().getTeamName(id);
        }
        // Any other session type uses the id itself as its title.
        return id;
    }

    public static void registerObserver(UserInfoObservable.UserInfoObserver observer) {
        userInfoObservable.registerObserver(observer);
    }

    public static void unregisterObserver(UserInfoObservable.UserInfoObserver observer) {
        userInfoObservable.unregisterObserver(observer);
    }

    /**
     * Observers are called on the calling thread, one after another.
     */
    public static void notifyChanged(List<String> accounts) {
        userInfoObservable.notifyObservers(accounts);
    }
}
