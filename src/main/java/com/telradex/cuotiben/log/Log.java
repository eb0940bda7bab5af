/*
 * Sends app messages to the Android log under one fixed tag, so a single filter on that tag shows
 * all of them. debug, d and b all write at debug level, info writes at info level, print at
 * verbose and error at error.
 */
package com.telradex.cuotiben.log;

/**
 * The app's log: every level writes one message under the app's tag.
 */
public class Log {
    private static final String TAG = "cuotiben";

    public static void debug(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void b(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void info(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void print(String msg) {
        android.util.Log.v(TAG, msg);
    }

    public static void error(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
