/*
 * Keeps one shared helper, made on the first getInstance call; getHelper returns that same object,
 * and init stores the given context in it.
 */
package com.telradex.cuotiben.picture.selector;

import android.content.Context;

/**
 * Holds the application context for the gallery screens.
 */
public class AlbumHelper {
    private static AlbumHelper instance;
    private Context context;

    public static AlbumHelper getInstance() {
        // The helper is created lazily on first use, and every later call gets the same object.
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public static AlbumHelper getHelper() {
        return getInstance();
    }

    public void init(Context context) {
        this.context = context;
    }
}
