// Stand-in for the NetEase IM SDK (com.netease.nimlib): its service is a sign-in and messaging cloud that
// can't be had here; this keeps the device's IM state in memory (see LocalIm).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        LocalIm.get().init(context, info, options);
    }

    public static <T> T getService(Class<T> service) {
        return service.cast(LocalIm.get());
    }

    public static StatusCode getStatus() {
        return LocalIm.get().status;
    }

    public static void toggleNotification(boolean on) {
        LocalIm.get().notificationOn = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        LocalIm.get().options.statusBarNotificationConfig = config;
    }
}
