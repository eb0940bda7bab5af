// Stand-in for rotate-layout's RotateLayout (com.github.rongi, served only by JitPack): the code never
// turns it, so it lays out its child as a plain frame does.
package com.github.rongi.rotate_layout.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RotateLayout extends FrameLayout {

    public RotateLayout(Context context) {
        super(context);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
