package com.telradex.cuotiben.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The tab strip of the analysis report, in light text on the report's dark background.
 */
public class PagerSlidingTabStripForAnalyseReport extends PagerSlidingTabStrip {

    public PagerSlidingTabStripForAnalyseReport(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = Color.LTGRAY;
        selectedTextColor = Color.WHITE;
    }
}
