/*
 * Reports the real vertical scroll offset on every scroll change, along with two touch flags. A
 * down event sets firstScroll and dragging; firstScroll clears after the next report, and dragging
 * clears on up or cancel. During moves the given parent is kept from intercepting while the view
 * is scrolled down.
 */
package com.nordania.observableScrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

/** A ScrollView that reports its scroll position to callbacks. */
public class ObservableScrollView extends ScrollView {
    private ObservableScrollViewCallbacks callbacks;
    private ViewGroup touchInterceptionViewGroup;
    private boolean firstScroll;
    private boolean dragging;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** The parent that takes the touch over when this view is scrolled to its top. */
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        touchInterceptionViewGroup = viewGroup;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            // t is the new scrollY in pixels.
            callbacks.onScrollChanged(t, firstScroll, dragging);
            firstScroll = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstScroll = dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchInterceptionViewGroup != null) {
                    // At scrollY 0 the parent may take the gesture over.
                    touchInterceptionViewGroup.requestDisallowInterceptTouchEvent(getScrollY() > 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
