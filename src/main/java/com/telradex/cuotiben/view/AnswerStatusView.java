package com.telradex.cuotiben.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The stages of an answer, one row each (time and text); stages up to the current one are
 * highlighted, a stage with no time shows none.
 */
public class AnswerStatusView extends LinearLayout {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    public AnswerStatusView(Context context) {
        this(context, null);
    }

    public AnswerStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setStatus(List<Long> timestamps, String[] status, int curIndex) {
        removeAllViews();
        for (int i = 0; i < status.length; i++) {
            TextView row = new TextView(getContext());
            long time = i < timestamps.size() ? timestamps.get(i) : 0;
            row.setText((time > 0 ? dateFormat.format(new Date(time)) + "  " : "") + status[i]);
            row.setTextColor(i <= curIndex ? 0xff3a79f6 : 0xff969696);
            row.setPadding(0, 8, 0, 8);
            addView(row);
        }
    }
}
