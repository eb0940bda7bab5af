package com.vallavo.datacache;

/**
 * Builds and clears the friend, user and team caches together, after login and at logout.
 */
public class DataCacheManager {

    public static void buildDataCache() {
        FriendDataCache.getInstance().buildCache();
        TeamDataCache.getInstance().buildCache();
    }

    /** Called after the grade is chosen on first login; the same caches are built. */
    public static void buildCache() {
        buildDataCache();
    }

    public static void clearDataCache() {
        FriendDataCache.getInstance().clear();
        NimUserInfoCache.getInstance().clear();
        TeamDataCache.getInstance().clear();
    }
}
