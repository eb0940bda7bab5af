// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message is not served). There is no push
// server here: registration reports failure and no device token is ever issued; the settings the
// app makes are kept.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private boolean debugMode;
    private boolean pushCheck;
    private Class<?> pushIntentServiceClass;
    private String registrationId = "";

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setPushCheck(boolean pushCheck) {
        this.pushCheck = pushCheck;
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push server");
    }
}
