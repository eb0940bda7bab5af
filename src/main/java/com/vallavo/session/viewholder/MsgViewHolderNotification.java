/*
 * Shows a centered team notification. TeamNotificationHelper builds the text from the message and
 * its session id, MoonUtil handles expressions and tags, and link movement makes any spans
 * clickable.
 */
package com.vallavo.session.viewholder;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.vallavo.helper.TeamNotificationHelper;
import com.vallavo.session.emoji.MoonUtil;

/**
 * 群通知消息ViewHolder
 */
public class MsgViewHolderNotification extends MsgViewHolderBase {

  protected TextView labelView;

  @Override
  protected int getLayoutId() {
    return R.layout.nim_message_item_notification;
  }

  @Override
  protected void inflateContentView() {
    labelView = (TextView) view.findViewById(R.id.message_item_notification_label);
  }

  @Override
  protected void bindContentView() {
    showText(getNotificationText());
  }

  /**
   * Protected so a subclass can supply other text and keep the same display path.
   */
  protected String getNotificationText() {
    final String message = TeamNotificationHelper.getTeamNotificationText(this.message, this.message.getSessionId());
    return message;
  }

  private void showText(final String content) {
    MoonUtil.identifyFaceExpressionAndTags(context, labelView, content, 0);
    // Without LinkMovementMethod, clickable spans in the label would not respond to taps.
    labelView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  @Override
  protected boolean isCentered() {
    return true;
  }
}
