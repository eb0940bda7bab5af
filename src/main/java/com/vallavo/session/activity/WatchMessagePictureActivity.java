/*
 * Full-screen viewer for the picture of an image message passed as a serializable extra; it
 * decodes the attachment's local file directly and finishes when the image is tapped.
 */
package com.vallavo.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telradex.cuotiben.R;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The picture of an image message, full screen; a tap closes it.
 */
public class WatchMessagePictureActivity extends Activity {

    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, WatchMessagePictureActivity.class);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_watch_picture_activity);
        // The cast requires an ImageAttachment. The bitmap is read from its local path, and
        // BitmapFactory returns null for a missing file, which leaves the view empty.
        IMMessage message = (IMMessage) getIntent().getSerializableExtra("message");
        ImageView image = (ImageView) findViewById(R.id.watch_image_view);
        image.setImageBitmap(BitmapFactory.decodeFile(((ImageAttachment) message.getAttachment()).getPath()));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
