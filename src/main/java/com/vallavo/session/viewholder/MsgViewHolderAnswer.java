/*
 * Shows a centered tip for an answer-question attachment and opens the answer detail screen when
 * tapped. Binding and tapping each read the attachment again from the bound message, so the topic
 * info that is displayed and the topic info that is passed on come from the same message.
 */
package com.vallavo.session.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.AnswerDetailActivityNew;
import com.vallavo.session.extension.AnswerQuestionAttachment;

public class MsgViewHolderAnswer extends MsgViewHolderBase {

    private TextView tipTitle;
    private TextView tipContent;
    private ImageView tipIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_answer;
    }

    @Override
    protected void inflateContentView() {
        tipIcon = (ImageView)findView(R.id.iv_tip_icon);
        tipTitle = (TextView)findView(R.id.tv_tip_title);
        tipContent = (TextView) findView(R.id.tv_tip_content);
    }

    @Override
    protected void bindContentView() {
        final AnswerQuestionAttachment attachment = (AnswerQuestionAttachment) message.getAttachment();
        // Both texts are written only when topic info exists. The content uses the tip message
        // when it is non-empty and a fixed default line when it is null or empty.
        if (attachment.getTopicInfo() != null) {
            tipTitle.setText("您的答疑错题已被抢答");
            //如果没有备注，则显示默认的内容
            if (!TextUtils.isEmpty(attachment.getTipMsg())) {
                tipContent.setText(attachment.getTipMsg());
            }else {
                tipContent.setText("答疑老师正在为您解答，请耐心等候");
            }
        }

    }

    @Override
    protected void onItemClick() {
        AnswerQuestionAttachment attachment = (AnswerQuestionAttachment) message.getAttachment();
        // 跳转到答疑详情界面
        Intent intent = new Intent(context, AnswerDetailActivityNew.class);
        // The detail screen receives the topic info, with isAddToList set to false.
        intent.putExtra("isAddToList", false);
        intent.putExtra("topicInfo", attachment.getTopicInfo());
        context.startActivity(intent);
    }

    @Override
    protected boolean isCentered() {
        return true;
    }
}
