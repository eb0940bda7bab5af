package com.telradex.cuotiben.ccsdk.popup;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** A loading popup with a line of text under the spinner. */
public class TxtLoadingPopup extends LoadingPopup {
    private final TextView message;

    public TxtLoadingPopup(Context context) {
        super(context);
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        content.addView(message);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
