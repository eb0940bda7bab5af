/*
 * Implements burn-after-reading picture messages. The bubble shows a placeholder image, a tips
 * label and transfer progress, and the picture is viewed only while it is held. A long press on a
 * successfully sent message opens the viewer and marks the holder as viewed. On release, the touch
 * listener closes the viewer and, if the attachment has finished transferring, deletes the message
 * from history, removes its local files and drops it from the adapter. The viewed flag links these
 * two paths, so the long press must come before the release.
 */
package com.vallavo.session.viewholder;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.vallavo.session.activity.WatchSnapChatPictureActivity;
import com.vallavo.session.extension.SnapChatAttachment;
import com.vallavo.util.file.AttachmentStore;
import com.vallavo.util.string.StringUtil;

/**
 * 阅后即焚消息ViewHolder
 */
public class MsgViewHolderSnapChat extends MsgViewHolderBase {

  private ImageView snapImage;
  private TextView progressText;
  protected View progressCover;
  /**
   * Set in interceptLongClick and cleared after the deletion on release. It belongs to the holder
   * instance, not to a message.
   */
  private boolean viewed = false;

  @Override
  protected int getLayoutId() {
    return R.layout.nim_message_item_snapchat;
  }

  @Override
  protected void inflateContentView() {
    snapImage = (ImageView) view.findViewById(R.id.message_item_snap_chat_image);
    // progressBar is inherited and assigned here so refreshImageStatus can show it.
    progressBar = (ProgressBar) findViewById(R.id.message_item_thumb_progress_bar);
    progressCover = findViewById(R.id.message_item_thumb_progress_cover);
    progressText = (TextView) view.findViewById(R.id.message_item_thumb_progress_text);
  }

  @Override
  protected void bindContentView() {
    contentContainer.setOnTouchListener(touchListener);
    layoutTipsLabel();
    refreshImageStatus();
  }

  private void refreshImageStatus() {
    snapImage.setBackgroundResource(isIncoming() ? R.drawable.message_view_holder_left_snapchat : R.drawable.message_view_holder_right_snapchat);
    // The cover shows while the message is sending or its attachment is transferring. The
    // percentage text is updated in every state from the adapter's progress.
    if (message.getStatus() == MsgStatusEnum.sending || message.getAttachStatus() == AttachStatusEnum.transferring) {
      progressCover.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.VISIBLE);
    } else {
      progressCover.setVisibility(View.GONE);
    }

    progressText.setText(StringUtil.getPercentString(getMsgAdapter().getProgress(message)));
  }

  protected View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
          // While the finger moves, the parent is asked not to intercept, so scrolling cannot take
          // over the gesture that keeps the viewer open.
          v.getParent().requestDisallowInterceptTouchEvent(true);
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          v.getParent().requestDisallowInterceptTouchEvent(false);
          // Release or cancel closes the viewer first. Deletion follows only if this holder opened
          // the viewer and the attachment is transferred; otherwise viewed stays true.
          WatchSnapChatPictureActivity.destroyShowing();
          if (viewed) {
            if (message.getAttachStatus() == AttachStatusEnum.transferred) {
              NIMClient.getService(MsgService.class).deleteChattingHistory(message);
              AttachmentStore.delete(((SnapChatAttachment) message.getAttachment()).getPath());
              AttachmentStore.delete(((SnapChatAttachment) message.getAttachment()).getThumbPath());
              getMsgAdapter().deleteItem(message);
              viewed = false;
            }
          }
          break;
      }

      // Returning false leaves the event unconsumed, so the view's own click and long-click
      // handling still run.
      return false;
    }
  };

  @Override
  protected boolean interceptLongClick() {
    boolean ret = false;
    if (message.getStatus() == MsgStatusEnum.success) {
      // Only successfully sent messages open the viewer. The return value reports whether the long
      // click was handled here.
      WatchSnapChatPictureActivity.start(context, message);
      //此处设置view为viewed状态
      viewed = true;
      ret = true;
    }
    return ret;
  }

  /**
   * Zero here and in getRightBackground means no bubble drawable in either direction.
   */
  @Override
  protected int getLeftBackground() {
    // 不使用气泡背景
    return 0;
  }

  @Override
  protected int getRightBackground() {
    // 不使用气泡背景
    return 0;
  }

  /**
   * Places the tips label in the body's parent at index 1 for incoming and index 0 for outgoing
   * messages. It must be removed first, because adding a view that already has a parent throws.
   * The label is visible only when the message has been sent successfully.
   */
  private void layoutTipsLabel() {
    View bodyView = findViewById(R.id.message_item_snap_chat_body);
    View tipsView = findViewById(R.id.message_item_snap_chat_tips_label);
    ViewGroup parent = (ViewGroup) bodyView.getParent();
    parent.removeView(tipsView);
    if (isIncoming()) {
      parent.addView(tipsView, 1);
    } else {
      parent.addView(tipsView, 0);
    }

    if (message.getStatus() == MsgStatusEnum.success) {
      tipsView.setVisibility(View.VISIBLE);
    } else {
      tipsView.setVisibility(View.GONE);
    }

  }

}
