package com.telradex.cuotiben.player;

import android.content.Context;

/**
 * Size conversions for the player views.
 */
public class ParamsUtil {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
