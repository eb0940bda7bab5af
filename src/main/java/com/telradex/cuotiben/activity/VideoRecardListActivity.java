package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;

/** The recorded lessons of a small class, listed as the replays of its room. */
public class VideoRecardListActivity extends ReplayListActivity {

    public static void launch(Context context, String roomId) {
        Intent intent = new Intent(context, VideoRecardListActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, "录像");
        intent.putExtra(Intent.EXTRA_TEXT, roomId);
        context.startActivity(intent);
    }
}
