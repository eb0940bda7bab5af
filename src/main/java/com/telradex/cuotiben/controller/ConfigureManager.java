/*
 * Builds version strings from the installed package's versionName plus a fixed build number and
 * channel, and reads the pixel size of an Activity's default display. initFullVersion is the only
 * writer of the cached fullVersion string, so it must run once with a Context before
 * getFullVersion returns anything but null. getVersionLabel builds the same tail fresh on every
 * call, using a "v" prefix where initFullVersion uses getPlatformPrefix.
 */
package com.telradex.cuotiben.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class ConfigureManager {
    public static final int versionCode = 19;

    public static int defaultWidth = 400;
    /**
     * Null until initFullVersion runs; after that it holds, for versionName "2.1", the string
     * "_android.2.1.131022_beta".
     */
    private static String fullVersion;
    private static String buildChannel = "beta";
    private static String buildNumber = "131022";

    public static String getFullVersion() {
        return fullVersion;
    }

    public static void initFullVersion(Context appContext) {
        StringBuilder build = new StringBuilder();
        build.append(getPlatformPrefix());
        PackageInfo packageInfo = null;
        try {
            // A lookup failure is swallowed and leaves packageInfo null, so the "0.0.1" fallback
            // below is used instead of failing.
            packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (Exception e) {
        }

        // A missing or empty versionName gives "_android.0.0.1.131022_beta".
        if (packageInfo == null || TextUtils.isEmpty(packageInfo.versionName)) {
            build.append("0.0.1");
        } else {
            build.append(packageInfo.versionName);
        }
        build.append(".").append(buildNumber).append("_").append(buildChannel);
        fullVersion = build.toString();
    }

    public static String getVersionLabel(Context appContext) {

        StringBuilder builder = new StringBuilder();
        // Same layout as initFullVersion but not cached; versionName "2.1" yields
        // "v2.1.131022_beta".
        builder.append("v");
        PackageInfo packageInfo = null;
        try {
            packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (Exception e) {
        }

        if (packageInfo == null || TextUtils.isEmpty(packageInfo.versionName)) {
            builder.append("0.0.1");
        } else {
            builder.append(packageInfo.versionName);

        }

        builder.append(".").append(buildNumber).append("_").append(buildChannel);
        return builder.toString();
    }

    public static String getPlatformPrefix() {
        StringBuilder build = new StringBuilder();

        // 平台
        String platformPrefix = "_android.";
        build.append(platformPrefix);

        return build.toString();
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Activity activity) {
        // Fills a fresh DisplayMetrics from the default display each call and returns its width in
        // pixels.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Activity activity) {
        // Same read as getScreenWidth, returning the height in pixels instead.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
