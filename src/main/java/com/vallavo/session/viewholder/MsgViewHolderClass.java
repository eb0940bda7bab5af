/*
 * Shows a recommended-class message with a subject icon, the class name and the teacher name, and
 * opens the bind-class screen for that class when tapped. The tap reads ClassInfo again from the
 * message rather than keeping it from binding.
 */
package com.vallavo.session.viewholder;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.BindClassActivity;
import com.telradex.cuotiben.common.ClassInfo;
import com.vallavo.session.extension.RecommendClassAttachment;

/**
 * 推荐班级消息
 */
public class MsgViewHolderClass extends MsgViewHolderBase {

    private ImageView iconView;
    private TextView titleText;
    private TextView teacherText;

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_class;
    }

    @Override
    protected void inflateContentView() {
        iconView = (ImageView) findView(R.id.iv_class_icon);
        titleText = (TextView) findView(R.id.tv_class_title);
        teacherText = (TextView) findView(R.id.tv_class_create_name);
    }

    @Override
    protected void bindContentView() {
        RecommendClassAttachment attachment = (RecommendClassAttachment) message.getAttachment();

        ClassInfo classInfo = attachment.getClassInfo();

        //显示科目图标
        setSubjectIcon(iconView, classInfo.subjectName);
        titleText.setText(classInfo.className);
        teacherText.setText(classInfo.teacherName);
    }

    @Override
    protected void onItemClick() {

        RecommendClassAttachment attachment = (RecommendClassAttachment) message.getAttachment();

        ClassInfo classInfo = attachment.getClassInfo();

        //跳转到绑定班级界面
        Intent intent = new Intent(context, BindClassActivity.class);
        // The whole ClassInfo is passed under the key imClassInfo.
        intent.putExtra("imClassInfo", classInfo);
        context.startActivity(intent);
    }

    /**
     * Matches the subject name exactly against nine fixed names. A null or unmatched name falls
     * back to the same icon as the first case.
     */
    public void setSubjectIcon(ImageView iconView, String subjectName) {
        if ("语文".equals(subjectName)) {
            iconView.setImageResource(R.drawable.ic_chinese);
        } else if ("数学".equals(subjectName)) {
            iconView.setImageResource(R.drawable.ic_math);
        } else if ("英语".equals(subjectName)) {
            iconView.setImageResource(R.drawable.ic_english);
        } else if ("物理".equals(subjectName)) {
            iconView.setImageResource(R.drawable.ic_physics);
        } else if ("化学".equals(subjectName)) {
            iconView.setImageResource(R.drawable.ic_chemistry);
        } else if ("生物".equals(subjectName)) {
            iconView.setImageResource(R.drawable.ic_biology);
        } else if ("政治".equals(subjectName)) {
            iconView.setImageResource(R.drawable.ic_politics);
        } else if ("历史".equals(subjectName)) {
            iconView.setImageResource(R.drawable.ic_history);
        } else if ("地理".equals(subjectName)) {
            iconView.setImageResource(R.drawable.ic_geography);
        } else {
            iconView.setImageResource(R.drawable.ic_chinese);
        }

    }

    @Override
    protected int getLeftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int getRightBackground() {
        return R.drawable.nim_message_right_white_bg;
    }
}
