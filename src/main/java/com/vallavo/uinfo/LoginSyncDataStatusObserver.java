package com.vallavo.uinfo;

/**
 * State of the IM data sync after login. The kit keeps no sync state of its own, so reset at
 * logout has nothing to clear.
 */
public class LoginSyncDataStatusObserver {

    private static final LoginSyncDataStatusObserver instance = new LoginSyncDataStatusObserver();

    public static LoginSyncDataStatusObserver getInstance() {
        return instance;
    }

    public void reset() {
    }
}
