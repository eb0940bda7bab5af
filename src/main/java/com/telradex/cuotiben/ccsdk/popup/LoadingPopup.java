/*
 * Builds a translucent box with a spinner once and shows it as a PopupWindow centred in a view's
 * window. The popup is focusable from the start, and the two setters change how it may be closed.
 * dismiss does nothing when the popup isn't showing.
 */
package com.telradex.cuotiben.ccsdk.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/** A spinner shown over a view while something loads. */
public class LoadingPopup {
    protected final LinearLayout content;
    private final PopupWindow popupWindow;

    public LoadingPopup(Context context) {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // The padding is 40 raw pixels on each side, not scaled for screen density.
        content.setPadding(40, 40, 40, 40);
        content.setBackgroundColor(Color.parseColor("#99000000"));
        content.addView(new ProgressBar(context));
        // The final true makes the popup focusable, so it takes key events such as back until
        // setKeyBackCancel(false) is called.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOutsideCancel(boolean cancel) {
        // When true, touches outside the box are passed to the popup.
        popupWindow.setOutsideTouchable(cancel);
    }

    /** Whether the back key closes the popup. */
    public void setKeyBackCancel(boolean cancel) {
        popupWindow.setFocusable(cancel);
    }

    public void show(View anchor) {
        // The anchor only supplies the window; the box is centred in it at offset 0, 0.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        // The guard lets dismiss be called when the popup was never shown.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
