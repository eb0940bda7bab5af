package com.telradex.cuotiben;

import com.bokecc.sskt.CCInteractSDK;
import com.telradex.cuotiben.activity.ClientApplication;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app as robolectric.properties starts it for each test. Android makes one ClientApplication a
 * process, and CCInteractSDK.init refuses a second call; the tests share one process, so each new
 * application first forgets the SDK that the last test's application set up.
 */
public class TestClientApplication extends ClientApplication {
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(CCInteractSDK.class, "instance", null);
        super.onCreate();
    }
}
