package com.telradex.cuotiben.ccsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows the page of the class document that the teacher is on. */
public class DocView extends ImageView {

    public DocView(Context context) {
        super(context);
    }

    public DocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
