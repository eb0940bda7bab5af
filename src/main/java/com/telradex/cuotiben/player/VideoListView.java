/*
 * Builds one list row in code: a single-line black title centred vertically on the left, a 25dp
 * icon on the right, a 48dp minimum height and 10px padding.
 */
package com.telradex.cuotiben.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VideoListView extends RelativeLayout {

    protected TextView titleView;
    protected ImageView iconView;
    /**
     * Fixed view id given to the title so it can be found by id inside the row.
     */
    protected final int titleViewId = 5000001;

    /**
     * 初始化listview子控件
     */
    public VideoListView(Context context, String title, int anchorResId) {
        super(context);
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setId(titleViewId);
        titleView.setTextSize(15f);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(0, 10, 0, 0);
        titleView.setSingleLine();
        iconView = new ImageView(context);
        iconView.setImageResource(anchorResId);
        iconView.setPadding(0, 10, 10, 0);

        // With no horizontal rule, the title starts at the left padding edge.
        LayoutParams lpTitle = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTitle.addRule(CENTER_VERTICAL);
        this.addView(titleView, lpTitle);

        int width = ParamsUtil.dpToPx(context, 25);
        int height = ParamsUtil.dpToPx(context, 25);
        // The dp size is turned into pixels for the current display density.
        LayoutParams lpIcon = new LayoutParams(width, height);
        lpIcon.addRule(ALIGN_PARENT_RIGHT);
        lpIcon.addRule(CENTER_VERTICAL);
        this.addView(iconView, lpIcon);

        this.setMinimumHeight(ParamsUtil.dpToPx(context, 48));
        this.setPadding(10, 10, 10, 10);
    }
}
