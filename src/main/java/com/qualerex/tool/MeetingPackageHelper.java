package com.qualerex.tool;

import android.text.TextUtils;

import java.util.Locale;

/** The package of the meeting manager app of each OEM build. */
public class MeetingPackageHelper {
    private static final String DEFAULT_PACKAGE = "com.qualerex.CloudMeeting";

    public static String getMeetingMgrPackageName(String oemName) {
        if (TextUtils.isEmpty(oemName)) {
            return DEFAULT_PACKAGE;
        }
        return "com.qualerex." + oemName.toLowerCase(Locale.US) + ".CloudMeeting";
    }
}
