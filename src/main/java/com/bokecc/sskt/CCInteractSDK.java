/*
 * Keeps a process-wide SDK singleton that holds the app context weakly and a debug flag. init must
 * run exactly once, before getInstance is used, and it also sets up the HTTP helper.
 */
package com.bokecc.sskt;

import android.content.Context;

import com.bokecc.sskt.exception.InitializeException;
import com.bokecc.sskt.net.OKHttpUtil;

import java.lang.ref.WeakReference;

public class CCInteractSDK {
    private static CCInteractSDK instance;
    private WeakReference<Context> contextRef;
    private boolean debugMode;

    /**
     * This only runs from init, so OKHttpUtil.init runs at most once per process.
     */
    private CCInteractSDK(Context context, boolean isDebug) {
        this.contextRef = new WeakReference<>(context);
        this.debugMode = isDebug;
        OKHttpUtil.init();
    }
    /**
     * 只能初始化一次，重复调用会抛出异常；多线程环境下也只实例化一次
     */
    public static void init(Context context, boolean isDebug){
        // This check runs without the lock; the recheck inside the lock covers two threads that
        // pass it at the same time.
        if(instance != null){
            throw new InitializeException("多次调用init()进行初始化操作");
        }
        synchronized (CCInteractSDK.class) {
            if (instance == null) {
                instance = new CCInteractSDK(context, isDebug);
            } else {
                throw new InitializeException("多次调用init()进行初始化操作");
            }
        }
    }

    /**
     * Returns null until init has been called.
     */
    public static CCInteractSDK getInstance() {
        return instance;
    }

    public Context getContext(){
        // Returns null once the context has been garbage collected.
        return contextRef == null ? null : contextRef.get();
    }

    public boolean isDebugMode(){
        return debugMode;
    }

}
