package com.vallavo.session.viewholder;

import android.content.Intent;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.IMTopicDetailActivity;
import com.vallavo.session.extension.TopicAttachment;

/**
 * 错题消息ViewHolder: the topic's knowledge points; a tap opens the topic with its sender.
 */
public class MsgViewHolderTopic extends MsgViewHolderText {

  @Override
  protected void bindContentView() {
    super.bindContentView();
    // The topic's words hold no link: without the link movement the body leaves a tap to the
    // content container, whose click opens the topic.
    ((TextView) findViewById(R.id.nim_message_item_text_body)).setMovementMethod(null);
  }

  @Override
  protected String getDisplayText() {
    return "[错题] " + ((TopicAttachment) message.getAttachment()).getKnowledge();
  }

  @Override
  protected void onItemClick() {
    Intent intent = new Intent(context, IMTopicDetailActivity.class);
    intent.putExtra("account", message.getFromAccount());
    intent.putExtra("topicInfo", ((TopicAttachment) message.getAttachment()).getTopicInfo());
    context.startActivity(intent);
  }
}
