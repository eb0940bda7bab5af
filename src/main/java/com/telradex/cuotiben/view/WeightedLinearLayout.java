package com.telradex.cuotiben.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The dialog's parent panel: a plain LinearLayout.
 */
public class WeightedLinearLayout extends LinearLayout {

    public WeightedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
