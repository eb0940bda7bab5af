package com.vallavo.session.viewholder;

import com.telradex.cuotiben.R;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.vallavo.ui.imageview.MsgThumbImageView;
import com.vallavo.util.media.ImageUtil;
import com.vallavo.util.sys.ScreenUtil;

/**
 * A picture or video message shown as a thumbnail of at most getThumbnailSize pixels.
 */
public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {

    protected MsgThumbImageView thumbnail;

    /** Largest side of a thumbnail: half the screen's width. */
    public static int getThumbnailSize() {
        return (int) (0.5 * ScreenUtil.screenWidth);
    }

    @Override
    protected void inflateContentView() {
        thumbnail = findViewById(R.id.message_item_thumb_thumbnail);
    }

    @Override
    protected void bindContentView() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment instanceof VideoAttachment ? attachment.getThumbPath() : attachment.getPath();
        String thumbPath = path == null ? null : resolveThumbPath(path);
        if (thumbPath == null) {
            thumbnail.setImageResource(R.drawable.nim_message_item_round_bg);
            return;
        }
        int[] bound = ImageUtil.getBoundWithLength(getThumbnailSize(), thumbPath, false);
        setViewSize(bound[0], bound[1], thumbnail);
        thumbnail.loadAsPath(thumbPath, bound[0], bound[1], R.drawable.nim_message_item_round_bg);
    }

    /** The file the thumbnail is drawn from, for the attachment's file. */
    protected abstract String resolveThumbPath(String sourcePath);
}
