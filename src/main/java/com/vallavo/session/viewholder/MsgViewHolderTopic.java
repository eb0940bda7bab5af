package com.vallavo.session.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.IMTopicDetailActivity;
import com.vallavo.session.extension.TopicAttachment;
import com.vallavo.util.sys.ScreenUtil;

/**
 * 错题消息ViewHolder: the topic's knowledge points; a tap opens the topic with its sender.
 */
public class MsgViewHolderTopic extends MsgViewHolderBase {

  private TextView bodyTextView;

  @Override
  protected int getLayoutId() {
    return R.layout.nim_message_item_text;
  }

  @Override
  protected void inflateContentView() {
    bodyTextView = (TextView) findView(R.id.nim_message_item_text_body);
    int padding = ScreenUtil.dip2px(10.0F);
    bodyTextView.setPadding(padding, padding, padding, padding);
  }

  @Override
  protected void bindContentView() {
    bodyTextView.setTextColor(isIncoming() ? Color.BLACK : Color.WHITE);
    bodyTextView.setText("[错题] " + ((TopicAttachment) message.getAttachment()).getKnowledge());
  }

  @Override
  protected void onItemClick() {
    Intent intent = new Intent(context, IMTopicDetailActivity.class);
    intent.putExtra("account", message.getFromAccount());
    intent.putExtra("topicInfo", ((TopicAttachment) message.getAttachment()).getTopicInfo());
    context.startActivity(intent);
  }
}
