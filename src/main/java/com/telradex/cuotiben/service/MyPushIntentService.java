package com.telradex.cuotiben.service;

import android.app.IntentService;
import android.content.Intent;

import com.telradex.cuotiben.activity.MainActivity;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.UmengNotificationUtils;

import org.json.JSONObject;

/**
 * Receives the push messages handed on by PushAgent (ClientApplication.initPush) and shows each as
 * a notification. The message is the JSON in the "body" extra: {"body":{"text":..},"extra":{"flag":..}}.
 * Flag "login" (the account signed in elsewhere) leads to the login screen; the study flags of
 * UmengNotificationUtils to the main screen with those extras; anything else to the main screen.
 */
public class MyPushIntentService extends IntentService {
    private static int notificationId = 1;

    public MyPushIntentService() {
        super("MyPushIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            JSONObject message = new JSONObject(intent.getStringExtra("body"));
            JSONObject body = message.optJSONObject("body");
            JSONObject extra = message.optJSONObject("extra");
            String text = body == null ? "" : body.optString("text");
            String flag = extra == null ? "" : extra.optString("flag");
            Log.debug("--------MyPushIntentService flag = " + flag + ", text = " + text);
            int id = notificationId++;
            if ("login".equals(flag)) {
                UmengNotificationUtils.showLoginNotification(this, id, text);
            } else if (flag.length() > 0) {
                UmengNotificationUtils.showClassNotification(this, id, text, flag, MainActivity.class);
            } else {
                UmengNotificationUtils.showMainNotification(this, id, text);
            }
        } catch (Exception e) {
            Log.error("--------MyPushIntentService bad message: " + e);
        }
    }
}
