/*
 * A WebView that sorts every scroll change into reaching the bottom, reaching the top or scrolling
 * in between, and reports it to one registered listener. onScrollChanged compares the on-screen
 * content height with the bottom edge of the viewport. The listener set through
 * setOnScrollChangeListener then receives the result together with the new and old scroll offsets.
 * The scrollTo and overScrollBy overrides only log their vertical value and then hand the call to
 * WebView.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    /**
     * Replaced by setOnScrollChangeListener and called on every scroll change, so it has to be set
     * before the view first scrolls.
     */
    public OnScrollChangeListener scrollListener;
    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // getContentHeight is in CSS pixels, so it is multiplied by the scale to get the on-screen
        // height. For example, 1000 × 1.5 = 1500, and a 600-pixel-tall view scrolled to 900 also
        // reaches 1500, so it counts as the bottom.
        float contentHeight = getContentHeight() * getScale();
        float currentHeight = this.getHeight() + getScrollY();
        Log.i("CustomWebView", "webview.getScrollY()====>>" + getScrollY());
        // Within one pixel of the content end counts as the bottom
        if (Math.abs(contentHeight-currentHeight) < 1) {
            Log.i("CustomWebView", "已经处于底端");
            scrollListener.onReachBottom(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            Log.i("CustomWebView", "已经处于顶端");
            scrollListener.onReachTop(l, t, oldl, oldt);
        } else {
            scrollListener.onScrolling(l, t, oldl, oldt);
        }
    }
    @Override
    public void scrollTo(int x, int y) {
        Log.i("CustomWebView", "---------y:" + y);
        super.scrollTo(x, y);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        Log.i("CustomWebView", "---------deltaY:" + deltaY);
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public interface OnScrollChangeListener {
        void onReachBottom(int l, int t, int oldl, int oldt);
        void onReachTop(int l, int t, int oldl, int oldt);
        void onScrolling(int l, int t, int oldl, int oldt);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
