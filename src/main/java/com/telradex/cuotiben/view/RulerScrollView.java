/*
 * A ScrollView that, after the default scroll handling, passes the new vertical scroll offset to
 * one optional listener set through setListener.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class RulerScrollView extends ScrollView{

    public interface onScrollChangedListener {
        void onScrolled(int scrollY);
    }

    private onScrollChangedListener listener;

    public void setListener(onScrollChangedListener listener) {
        this.listener = listener;
    }

    public RulerScrollView(Context context) {
        super(context);
    }

    public RulerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int dx, int dy, int odx, int ody) {
        super.onScrollChanged(dx, dy, odx, ody);
        if(listener != null) {
            // Although named dy, this is the current vertical scroll position ScrollView passes
            // in, not a change since the last call.
            listener.onScrolled(dy);
        }
    }
}
