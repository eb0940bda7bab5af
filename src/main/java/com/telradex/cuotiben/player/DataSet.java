package com.telradex.cuotiben.player;

import android.content.Context;

/**
 * Holds the application context for the player's data; set once at start.
 */
public class DataSet {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
