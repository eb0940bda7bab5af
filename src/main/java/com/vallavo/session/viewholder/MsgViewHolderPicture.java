/*
 * Image message holder that opens the full picture viewer on tap, with thumbnail loading inherited
 * from MsgViewHolderThumbBase.
 */
package com.vallavo.session.viewholder;

import com.telradex.cuotiben.R;
import com.vallavo.session.activity.WatchMessagePictureActivity;

/**
 * 图片消息ViewHolder
 */

public class MsgViewHolderPicture extends MsgViewHolderThumbBase {

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected void onItemClick() {
      WatchMessagePictureActivity.start(context, message);
    }

    /**
     * Returning the source path unchanged makes the thumbnail load from the original image.
     */
    @Override
    protected String resolveThumbPath(String sourcePath) {
        // 始终加载的是原图
        return sourcePath;
    }
}
