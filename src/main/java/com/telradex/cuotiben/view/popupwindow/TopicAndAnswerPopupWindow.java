/*
 * Full-width popup that inflates a layout with three image buttons, animates with a set style and
 * closes on an outside touch. The owner passes one click listener to bindClickListeners after
 * construction and tells the buttons apart by view id.
 */
package com.telradex.cuotiben.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telradex.cuotiben.R;

public class TopicAndAnswerPopupWindow extends PopupWindow {
    private final View contentView;

    public TopicAndAnswerPopupWindow(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindown_topic_answer, null);
        setContentView(contentView);

        // A background drawable is set below because older Android versions dismiss on an outside
        // touch only when one is present.
        setOutsideTouchable(true);
        setFocusable(true);
        // 设置popup window的动画
        setAnimationStyle(R.style.TopicAnswerAnimation);
        // 设置背景透明
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        // 设置宽和高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public void bindClickListeners(View.OnClickListener listener) {
        // The same listener serves all three buttons.
        contentView.findViewById(R.id.iv_show_create_popup).setOnClickListener(listener);
        contentView.findViewById(R.id.iv_show_simple_create_popup).setOnClickListener(listener);
        contentView.findViewById(R.id.iv_show_answer_popup).setOnClickListener(listener);
    }
}
