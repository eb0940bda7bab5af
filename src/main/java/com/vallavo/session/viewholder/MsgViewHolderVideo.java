package com.vallavo.session.viewholder;

import android.content.Intent;
import android.net.Uri;

import com.telradex.cuotiben.R;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

import java.io.File;

/**
 * A video message: its thumbnail; a tap plays the video in the player app.
 */
public class MsgViewHolderVideo extends MsgViewHolderThumbBase {

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected void onItemClick() {
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        // A null path means there is no local file yet, and new File(null) would throw, so this
        // check must come before the intent is built.
        if (attachment.getPath() == null) {
            downloadAttachment2();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(attachment.getPath())), "video/*");
        context.startActivity(intent);
    }

    /**
     * The thumbnail is read straight from the path it is given, with no separate thumbnail file.
     */
    @Override
    protected String resolveThumbPath(String sourcePath) {
        return sourcePath;
    }
}
