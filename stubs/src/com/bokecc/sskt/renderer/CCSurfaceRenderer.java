// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had.
package com.bokecc.sskt.renderer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

// The surface a class video is shown on. No video reaches it here.
public class CCSurfaceRenderer extends SurfaceView {
    public CCSurfaceRenderer(Context context) {
        super(context);
    }

    public CCSurfaceRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
