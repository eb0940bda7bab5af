/*
 * Answers Android API-level checks against the platform SDK level, which is read once into sdkInt
 * when the class loads. Each isLaterThan method uses >=, so the named level itself counts as
 * later, while isBeforeThanHoneyComb uses < and is its exact opposite.
 */
package com.telradex.cuotiben.common;

import android.os.Build;

public class VersionManager {

    /**
     * These values equal the matching Build.VERSION_CODES constants.
     */
    public static final int HONEYCOMB = 11;
    public static final int HONEYCOMB_MR1 = 12;

    public static final int ICE_CREAM_SANDWICH = 14;
    public static final int ICE_CREAM_SANDWICH_MR1 = 15;

    public static final int JELLY_BEAN = 16;
    public static final int JELLY_BEAN_MR1 = 17;

    final static int sdkInt = Build.VERSION.SDK_INT;

    public static int getCurrentSdkVersion() {
        return sdkInt;
    }

    public static boolean isBeforeThanHoneyComb() {
        return (getCurrentSdkVersion() < HONEYCOMB);
    }

    public static boolean isLaterThanHoneyComb()  {
        return (getCurrentSdkVersion() >= HONEYCOMB);
    }

    public static boolean isLaterThanIceCreamSandwichMr1() {
        // On API 15 this and the ICE_CREAM_SANDWICH check are true and isBeforeThanHoneyComb is
        // false.
        return (getCurrentSdkVersion() >= ICE_CREAM_SANDWICH_MR1);
    }
    public static boolean isLaterThanIceCreamSandwich() {
        return (getCurrentSdkVersion() >= ICE_CREAM_SANDWICH);
    }

    public static boolean isLaterThanHONEYCOMB_MR1() {
        return (getCurrentSdkVersion() >= HONEYCOMB_MR1);
    }
    public static boolean isLaterThanJELLYBEAN_MR1() {
        return (getCurrentSdkVersion() >= JELLY_BEAN_MR1);
    }

    public static boolean isLaterThanJELLYBEAN() {
        return (getCurrentSdkVersion() >= JELLY_BEAN);
    }

}
