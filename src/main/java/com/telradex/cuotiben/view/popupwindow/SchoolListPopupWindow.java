/*
 * Full-width, content-height modal list popup with a white background, which draws one-pixel
 * divider lines between rows once shown.
 */
package com.telradex.cuotiben.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telradex.cuotiben.R;

/**
 * 选择学校的popup window
 */
public class SchoolListPopupWindow extends ListPopupWindow {
    private Context context;

    public SchoolListPopupWindow(@NonNull Context context) {
        super(context);
        this.context = context;
        // 设置宽和高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景颜色
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.white)));
        //点击外面消失
        setModal(true);
    }

    /**
     * 显示popup window
     */
    @Override
    public void show() {
        // ListPopupWindow creates its ListView inside show(), so the divider can only be styled
        // after super.show(); before that, getListView() returns null.
        super.show();
        ListView listView = getListView();
        if (listView != null) {
            listView.setDivider(new ColorDrawable(ContextCompat.getColor(context, R.color.color_e7e7e7)));// 设置颜色
            // This must come after setDivider, which resets the height to the drawable's intrinsic
            // height, and a ColorDrawable has none.
            listView.setDividerHeight(1);// 设置分割线大小
        }
    }
}
