/*
 * Android Handler that holds its callback only through a WeakReference, so queued messages don't
 * keep that callback alive; once it has been collected, handleMessage quietly drops each message.
 */
package com.telradex.cuotiben.common;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseHandler<T extends BaseHandler.HandlerMessageCallBack> extends Handler {
    private WeakReference<T> mWeakReference;

    public BaseHandler(T t) {
        mWeakReference = new WeakReference<T>(t);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T t = mWeakReference.get();
        if (t != null) {
            t.handleMessage(msg);
        }
    }

    public interface HandlerMessageCallBack {
        public void handleMessage(Message msg);
    }
}
