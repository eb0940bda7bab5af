/*
 * Renders a centered card for a completed-answer message and opens the answer detail screen when
 * tapped. bindContentView reads the topic info and tip message from the attachment, and
 * onItemClick passes the same topic info to the detail activity.
 */
package com.vallavo.session.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.AnswerDetailActivityNew;
import com.vallavo.session.extension.CompleteAnswerAttachment;

public class MsgViewHolderCompleteAnswer extends MsgViewHolderBase {

  private ImageView tipIcon;

  private TextView tipTitle;

  private TextView tipContent;


  @Override
  protected int getLayoutId() {
    return R.layout.nim_message_item_answer;
  }

  @Override
  protected void inflateContentView() {
    tipIcon = (ImageView) findView(R.id.iv_tip_icon);
    tipTitle = (TextView) findView(R.id.tv_tip_title);
    tipContent = (TextView) findView(R.id.tv_tip_content);

  }

  @Override
  protected void bindContentView() {
    // The cast assumes the factory routes only CompleteAnswerAttachment messages to this holder.
    // When topic info is null, neither text view is set here.
    CompleteAnswerAttachment attachment = (CompleteAnswerAttachment) message.getAttachment();
    if (attachment.getTopicInfo() != null) {
      tipTitle.setText("您的答疑错题已收到答疑微课");
      // A null or empty tip message falls back to a fixed default line, so the content is never
      // blank once topic info exists.
      if (!TextUtils.isEmpty(attachment.getTipMsg())) {
        tipContent.setText(attachment.getTipMsg());
      } else {
        tipContent.setText("您的答疑错题已收到微课");
      }
    }
  }

  @Override
  protected void onItemClick() {
    CompleteAnswerAttachment attachment = (CompleteAnswerAttachment) message.getAttachment();
    Intent intent = new Intent(context, AnswerDetailActivityNew.class);
    // The detail activity receives isAddToList as false plus the topic info as extras, and the
    // topic info is passed even when it is null.
    intent.putExtra("isAddToList", false);
    intent.putExtra("topicInfo", attachment.getTopicInfo());
    context.startActivity(intent);
  }

  @Override
  protected boolean isCentered() {
    return true;
  }

}
