/*
 * Fills the five view fields of MySmallClassOrderListActivity, including its swipe layout and
 * empty view, from either the window's decor view or a given root, and clears them on unbind. The
 * swipe layout is looked up as the project's own SwipeRefreshLayout class, not the support-library
 * one. Each lookup is required, so a missing id makes binding fail at once.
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

public class MySmallClassOrderListActivity_ViewBinding implements Unbinder {
  private MySmallClassOrderListActivity target;

  @UiThread
  public MySmallClassOrderListActivity_ViewBinding(MySmallClassOrderListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySmallClassOrderListActivity_ViewBinding(MySmallClassOrderListActivity target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The view at refresh_order_layout must be an instance of
    // com.telradex.cuotiben.view.SwipeRefreshLayout, or the typed lookup fails.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_order_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_order_list, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MySmallClassOrderListActivity target = this.target;
    // A second unbind finds target already nulled and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
