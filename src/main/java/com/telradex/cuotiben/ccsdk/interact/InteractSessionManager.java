package com.telradex.cuotiben.ccsdk.interact;

import com.bokecc.sskt.CCInteractSession;

/** Holds the live-class session of the app; release ends it when the app goes away. */
public class InteractSessionManager {
    private static InteractSessionManager instance;

    public static synchronized InteractSessionManager getInstance() {
        if (instance == null) {
            instance = new InteractSessionManager();
        }
        return instance;
    }

    public void release() {
        CCInteractSession.getInstance().releaseAll();
    }
}
