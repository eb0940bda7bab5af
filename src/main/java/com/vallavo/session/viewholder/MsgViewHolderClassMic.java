/*
 * Shows a centered class micro-course notice. Binding caches the class id and text so that a tap
 * can open the class screen with them.
 */
package com.vallavo.session.viewholder;

import android.content.Intent;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.MyClassActivity;
import com.vallavo.session.extension.ClassMicroCourseAttachment;

/**
 * 班级微课消息
 */
public class MsgViewHolderClassMic extends MsgViewHolderBase {

    private TextView contentText;
    /**
     * Stays 0 until the first bind.
     */
    private int classId;
    private String content;

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_class_mic;
    }

    @Override
    protected void inflateContentView() {
        contentText = (TextView) findView(R.id.tv_tip_content);
    }

    @Override
    protected void bindContentView() {
        final ClassMicroCourseAttachment attachment = (ClassMicroCourseAttachment) message.getAttachment();
        contentText.setText(attachment.getContent());

        classId = attachment.getClassId();
        content = attachment.getContent();
    }

    @Override
    protected void onItemClick() {
        Intent intent = new Intent(context, MyClassActivity.class);
        intent.putExtra("classId", classId);
        // The notice text is passed as the className extra.
        intent.putExtra("className", content);
        context.startActivity(intent);
    }

    @Override
    protected boolean isCentered() {
        return true;
    }

}
