/*
 * Estimates the list's scroll offset from its first visible row and reports it on every scroll,
 * with two touch flags. A down event sets firstScroll and dragging; firstScroll clears after the
 * next report, and dragging clears on up or cancel. On each move it tells the given parent to keep
 * out while the list can still scroll up, so the parent gets the drag only at the top.
 */
package com.nordania.observableScrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/** A ListView that reports the scroll position of its content to callbacks. */
public class ObservableListView extends ListView {
    private ObservableScrollViewCallbacks callbacks;
    private ViewGroup touchInterceptionViewGroup;
    private boolean firstScroll;
    private boolean dragging;

    public ObservableListView(Context context) {
        super(context);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no children there is nothing to measure, so no report is made.
                if (callbacks != null && getChildCount() > 0) {
                    View first = getChildAt(0);
                    // Every row is assumed to be as tall as the first visible child: row 3
                    // visible, height 100, top -40 gives 340.
                    callbacks.onScrollChanged(firstVisibleItem * first.getHeight() - first.getTop(), firstScroll, dragging);
                    firstScroll = false;
                }
            }
        });
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** The parent that takes the touch over when this list is scrolled to its top. */
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        touchInterceptionViewGroup = viewGroup;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstScroll = dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchInterceptionViewGroup != null) {
                    // canScrollVertically(-1) is true while the list is below its top.
                    touchInterceptionViewGroup.requestDisallowInterceptTouchEvent(canScrollVertically(-1));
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
