/*
 * Extends ListView with a footer row that drives paged loading: a tap on the footer, or an idle
 * scroll that ends at the last position when auto load is on, calls startLoadMore. startLoadMore
 * moves the footer to loading and asks the listener for more. The footer stays in loading and
 * refuses further requests until the caller calls stopLoadMore or finishLoadMore.
 * finishLoadMore(true) parks it in the no-more state, which also refuses taps. The footer is part
 * of the list only while setPullLoadEnable(true) is in effect.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks its listener for more items from a footer: by a tap on it, or on its own when
 * scrolled to the end (auto load). Loading ends with stopLoadMore, or finishLoadMore telling
 * whether all items are in.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The footer: 0 more to load, 1 loading, 2 all loaded.
     */
    public static class FooterView extends TextView {
        public static final int STATE_NORMAL = 0;
        public static final int STATE_LOADING = 1;
        public static final int STATE_NO_MORE = 2;
        private int state;

        public FooterView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // Twelve density-independent pixels turned into pixels; at density 2.0 this is 24 px
            // on each side.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            setState(STATE_NORMAL);
        }

        public void setState(int state) {
            this.state = state;
            // Any value other than LOADING or NO_MORE shows the normal text.
            setText(state == STATE_LOADING ? "正在加载..." : state == STATE_NO_MORE ? "没有更多了" : "查看更多");
        }

        public int getState() {
            return state;
        }
    }

    private final FooterView footerView;
    private IXListViewListener listener;
    private boolean pullLoadEnable;
    private boolean pullRefreshEnable;
    private boolean autoLoadEnable;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new FooterView(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The list listens to its own scrolling for auto load; a later outside setOnScrollListener
        // call replaces this listener and ends auto load.
        super.setOnScrollListener(this);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Adds the footer only when the list has no footer yet, so repeated enables add it once.
        if (enable && getFooterViewsCount() == 0) {
            addFooterView(footerView);
        } else if (!enable) {
            removeFooterView(footerView);
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public FooterView getFooterView() {
        return footerView;
    }

    public void stopLoadMore() {
        footerView.setState(FooterView.STATE_NORMAL);
    }

    public void finishLoadMore(boolean noMoreData) {
        footerView.setState(noMoreData ? FooterView.STATE_NO_MORE : FooterView.STATE_NORMAL);
    }

    private void startLoadMore() {
        // Only the normal state starts a load, so taps while loading or after all data is in do
        // nothing.
        if (pullLoadEnable && listener != null && footerView.getState() == FooterView.STATE_NORMAL) {
            footerView.setState(FooterView.STATE_LOADING);
            listener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With a footer added, the adapter count includes it, so this fires when scrolling stops
        // with the footer in view.
        if (autoLoadEnable && scrollState == SCROLL_STATE_IDLE
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
