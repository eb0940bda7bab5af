/*
 * Reads the system display metrics once, when the class loads.
 */
package com.vallavo.util.sys;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion.
 */
public class ScreenUtil {

    private static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    public static int screenWidth = metrics.widthPixels;

    public static int dip2px(float dipValue) {
        // Adding 0.5 rounds the result: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dipValue * metrics.density + 0.5f);
    }
}
