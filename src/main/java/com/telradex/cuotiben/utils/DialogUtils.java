/*
 * Builds title-less, non-cancelable dialogs whose layout is made in code: a spinner above one
 * caption. The public factories differ only in the caption.
 */
package com.telradex.cuotiben.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small modal dialogs with a spinner and one line of text. The caller shows and dismisses them.
 */
public class DialogUtils {

    public static Dialog createLoadingDialog(Context context) {
        return create(context, "加载中...");
    }

    public static Dialog createProgressDialog(Context context) {
        return create(context, "正在处理...");
    }

    /**
     * Returns the same dialog that createLoadingDialog builds.
     */
    public static Dialog a(Context context) {
        return createLoadingDialog(context);
    }

    private static Dialog create(Context context, String text) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp of padding on every side, converted to pixels.
        int padding = Utility.dip2px(20);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(text);
        layout.addView(textView);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // The back key and outside taps cannot close the dialog, so the caller has to dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
