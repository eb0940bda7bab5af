/*
 * ButterKnife view binding for NewsListActivity. The constructor looks up the four bound views
 * under the given root and assigns them to the activity's fields, and unbind sets them back to
 * null. The one-argument constructor uses the window's decor view as that root.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.SwipeRefreshLayout;

public class NewsListActivity_ViewBinding implements Unbinder {
    private NewsListActivity activity;



    @UiThread
    public NewsListActivity_ViewBinding(NewsListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewsListActivity_ViewBinding(NewsListActivity target, View source) {
        activity = target;
        // Each lookup fails if the id is absent or the view has another type, and the string names
        // the field in that failure.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.swipeRefreshLayou = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayou, "field 'swipeRefreshLayou'", SwipeRefreshLayout.class);
        target.recycleviewNews = Utils.findRequiredViewAsType(source, R.id.recycleview_news, "field 'recycleviewNews'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewsListActivity target = activity;
        // A second unbind call fails here because the first one cleared activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.title = null;
        target.toolbar = null;
        target.swipeRefreshLayou = null;
        target.recycleviewNews = null;
    }
}
