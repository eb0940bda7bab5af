package com.bokecc.sskt.util;

import android.text.TextUtils;
import android.util.Log;

import com.bokecc.sskt.CCInteractSDK;

public class LogUtil {
    /**
     * Throwing here blocks instantiation even through reflection, so only the static methods are
     * used.
     */
    private LogUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * 是否需要打印Log以及Log的打印开关
     *
     * @param msg 消息
     * @return true为需要打印Log, false为不需要打印Log
     */
    private static boolean isLoggable(final String msg) {
        // Logs only in SDK debug mode. Null and empty messages are dropped at every level, because
        // TextUtils.isEmpty treats both as empty.
        return CCInteractSDK.getInstance().isDebugMode() && !TextUtils.isEmpty(msg);
    }

    /**
     * 描述：打印Error Log
     *
     * @param tag 标签
     * @param msg 消息
     */
    public static void logError(final String tag, final String msg) {
        if (isLoggable(msg)) {
            Log.e(tag, msg);
        }
    }

    /**
     * 描述：打印Info Log
     *
     * @param tag 标签
     * @param msg 消息
     */
    public static void logInfo(final String tag, final String msg) {
        if (isLoggable(msg)) {
            Log.i(tag, msg);
        }
    }

    /**
     * 描述：打印debug Log
     *
     * @param tag 标签
     * @param msg 消息
     */
    public static void logDebug(final String tag, final String msg) {
        if (isLoggable(msg)) {
            Log.d(tag, msg);
        }
    }

    /**
     * 描述：打印warn Log
     *
     * @param tag 标签
     * @param msg 消息
     */
    public static void logWarn(final String tag, final String msg) {
        if (isLoggable(msg)) {
            Log.w(tag, msg);
        }
    }
}
