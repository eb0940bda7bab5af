/*
 * Extends the support refresh layout with a pull-up gesture that loads more. dispatchTouchEvent
 * records the Y of each ACTION_DOWN. On ACTION_UP, if the finger rose by more than the touch slop
 * and canLoad agrees, it marks loading and calls the listener. Either way, the event then goes on
 * to the support class. The caller must clear the flag with setLoading(false) or
 * setLoadingMore(false), or no further load can start. Mode holds both switches: the start half
 * enables pull-to-refresh and the end half enables load-more.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Pull down to refresh (the support widget) plus pull up at the end of the list to load more.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private Mode mode = Mode.PULL_FROM_START;
    private OnLoadListener onLoadListener;
    private boolean loading;
    private boolean loadNoFull = true;
    private final int touchSlop;
    private float downY;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // Only the refresh half maps onto the support class's enabled flag; load-more is checked
        // separately, in canLoad.
        setEnabled(mode == Mode.PULL_FROM_START || mode == Mode.BOTH);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Whether pulling up loads more when the list does not fill the screen.
     */
    public void setLoadNoFull(boolean loadNoFull) {
        this.loadNoFull = loadNoFull;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        boolean refresh = mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
        // The refresh half is kept as it is, so the enabled flag does not need to change; for
        // example, PULL_FROM_START becomes BOTH when enabled is true.
        mode = enabled ? (refresh ? Mode.BOTH : Mode.PULL_FROM_END) : (refresh ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public void setRefreshEnabled(boolean enabled) {
        boolean load = mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
        // The load half is kept; for example, BOTH with enabled false becomes PULL_FROM_END, and
        // setMode switches off pull-down.
        setMode(enabled ? (load ? Mode.BOTH : Mode.PULL_FROM_START) : (load ? Mode.PULL_FROM_END : Mode.DISABLED));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A positive difference means the finger moved up: a down at 800, an up at 700 and
                // a slop of 16 give 100 > 16.
                if (downY - ev.getY() > touchSlop && canLoad()) {
                    setLoading(true);
                    onLoadListener.onLoad();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoad() {
        if (onLoadListener == null || loading || isRefreshing() || getChildCount() == 0
                || !(mode == Mode.PULL_FROM_END || mode == Mode.BOTH)) {
            return false;
        }
        // The last child is the one tested for scrolling.
        View target = getChildAt(getChildCount() - 1);
        // A child that can still scroll down has not reached its end, so no load starts.
        if (target.canScrollVertically(1)) {
            return false;
        }
        // A child that cannot scroll in either direction does not fill the view; it loads only
        // when loadNoFull is set.
        return loadNoFull || target.canScrollVertically(-1);
    }

    public void setLoadingMore(boolean loading) {
        setLoading(loading);
    }

    /**
     * This method and the next three only set the same flag that setLoadNoFull sets.
     */
    public void setLoadWhenNotFull(boolean loadNoFull) {
        setLoadNoFull(loadNoFull);
    }

    public void setAutoLoad(boolean loadNoFull) {
        setLoadNoFull(loadNoFull);
    }

    public void setAutoLoadEnabled(boolean loadNoFull) {
        setLoadNoFull(loadNoFull);
    }

    public void setLoadOnStart(boolean loadNoFull) {
        setLoadNoFull(loadNoFull);
    }
}
