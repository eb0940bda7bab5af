/*
 * A lazily built singleton over the private cc_live preferences file that stores and reads
 * strings. NodeLoader reads the chosen line's host through it.
 */
package com.telradex.cuotiben.ccsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telradex.cuotiben.activity.ClientApplication;

/** Live-class settings kept in the app's shared preferences. */
public class SPUtil {
    private static SPUtil instance;
    private final SharedPreferences preferences;

    private SPUtil(Context context) {
        preferences = context.getSharedPreferences("cc_live", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that concurrent first calls build only one instance. The first call needs
     * ClientApplication.getInstance2() to give a usable context.
     */
    public static synchronized SPUtil getInstance() {
        if (instance == null) {
            instance = new SPUtil(ClientApplication.getInstance2());
        }
        return instance;
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key yields an empty string, never null, so callers can call equals on the
        // result.
        return preferences.getString(key, "");
    }
}
