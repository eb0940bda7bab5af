package com.telradex.cuotiben.utils.util.error;

import android.os.Build;

import com.telradex.cuotiben.BuildConfig;
import com.telradex.cuotiben.common.Event;

/**
 * Where crash logs go and the app, device and system lines written at their top.
 */
public class G {
    public static final String FILE_PREFIX = "crash";
    public static final String LOG_DIR = Event.CRASH_DIR;
    public static final String APP_INFO = BuildConfig.APPLICATION_ID + " " + BuildConfig.VERSION_NAME;
    public static final String DEVICE_INFO = Build.MANUFACTURER + " " + Build.MODEL;
    public static final String SYSTEM_INFO = "Android " + Build.VERSION.RELEASE;
}
