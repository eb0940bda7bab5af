/*
 * Shows the picture of a snap-chat message in a window flagged FLAG_SECURE. It keeps the showing
 * instance in a static field so other code can close it through destroyShowing without holding the
 * activity. onCreate registers the instance, and onDestroy clears it only if it is still that same
 * one.
 */
package com.vallavo.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telradex.cuotiben.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavo.session.extension.SnapChatAttachment;

/**
 * The picture of a snap-chat message, shown while the finger stays on it; destroyShowing closes it.
 * Screenshots are blocked.
 */
public class WatchSnapChatPictureActivity extends Activity {

    /**
     * The latest viewer created, or null when none is showing. It holds an Activity in a static
     * field, so destroyShowing and onDestroy both clear it.
     */
    private static Activity instance;

    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, WatchSnapChatPictureActivity.class);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }

    public static void destroyShowing() {
        if (instance != null) {
            // finish runs first and the reference is dropped right after, so the later onDestroy
            // finds instance already null.
            instance.finish();
            instance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.nim_watch_picture_activity);
        IMMessage message = (IMMessage) getIntent().getSerializableExtra("message");
        ImageView image = (ImageView) findViewById(R.id.watch_image_view);
        image.setImageBitmap(BitmapFactory.decodeFile(((SnapChatAttachment) message.getAttachment()).getPath()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If a newer viewer was created before this one was destroyed, its reference must survive,
        // hence the identity check.
        if (instance == this) {
            instance = null;
        }
    }
}
