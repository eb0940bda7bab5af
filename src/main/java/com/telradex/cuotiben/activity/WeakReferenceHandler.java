/*
 * Handler that holds its target only through a weak reference and forwards each message with that
 * target to the subclass's dispatchMessage, dropping messages once the target has been garbage
 * collected.
 */
package com.telradex.cuotiben.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 只在被引用对象仍存在时才分发消息的Handler
 */
public abstract class WeakReferenceHandler<T> extends Handler {
    private WeakReference<T> reference;

    public WeakReferenceHandler(T reference) {
        this.reference = new WeakReference<T>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        if (reference.get() != null) {
            dispatchMessage(reference.get(), msg);
        }
    }

    protected abstract void dispatchMessage(T t, Message msg);
}
