/*
 * Handler that forwards each message to a callback held only through a WeakReference, so the
 * handler alone does not keep the callback alive. Once the callback is collected, messages are
 * dropped.
 */
package com.telradex.cuotiben.common;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class LeakHander<T extends LeakHander.MesageCallBack> extends Handler {
    private WeakReference<T> mWeakReference;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // get returns null after the callback has been garbage collected, and the message is then
        // ignored.
        T callback = mWeakReference.get();
        if (callback != null) {
            callback.handerMessage(msg);
        }
    }

    public LeakHander(T callJack) {
        mWeakReference = new WeakReference<T>(callJack);
    }

    public static interface MesageCallBack {
        public void handerMessage(Message msg);
    }
}
