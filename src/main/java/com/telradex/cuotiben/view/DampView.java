/*
 * Stretches a header view while the scroll view sits at its top and the finger drags downward,
 * then restores the header's height on release. The first MOVE at scroll position 0 records the
 * start Y and the header's height. Later moves set the height to that height plus half the drag
 * distance. UP or CANCEL puts the recorded height back and clears the start Y. Without a damped
 * view, all touches go to the plain ScrollView handling.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A scroll view whose damped view (the header) grows, at half the finger's speed, when the page
 * is pulled down at its top, and springs back when let go.
 */
public class DampView extends ScrollView {

    private View dampedView;
    private int originalHeight = -1;
    private float startY = -1;

    public DampView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDampedView(View dampedView) {
        this.dampedView = dampedView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dampedView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        if (startY < 0) {
                            startY = ev.getY();
                            originalHeight = dampedView.getHeight();
                        }
                        // Halving damps the stretch: a 100 px drag down gives a pull of 50, so the
                        // header grows by 50 px.
                        int pull = (int) ((ev.getY() - startY) / 2);
                        if (pull > 0) {
                            setHeight(originalHeight + pull);
                            // Consuming the move stops ScrollView from scrolling while the header
                            // stretches; a zero or upward pull falls through to normal scrolling
                            // instead.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (startY >= 0) {
                        setHeight(originalHeight);
                        // -1 marks "no pull in progress", so the next MOVE at the top records a
                        // fresh start point and height.
                        startY = -1;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = dampedView.getLayoutParams();
        params.height = height;
        dampedView.setLayoutParams(params);
    }
}
