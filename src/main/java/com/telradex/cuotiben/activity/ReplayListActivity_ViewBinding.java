/*
 * Assigns the activity's title, toolbar, list, empty view and refresh layout fields from views
 * found by id under a root view, with no click handling. unbind nulls those fields, and it throws
 * if called again after the target has been cleared.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.SwipeRefreshLayout;

public class ReplayListActivity_ViewBinding implements Unbinder {
  private ReplayListActivity target;

  @UiThread
  public ReplayListActivity_ViewBinding(ReplayListActivity target) {
    // Takes the window's decor view as the root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReplayListActivity_ViewBinding(ReplayListActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    // emptyView is typed as a plain View, so it needs no cast.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplayListActivity target = this.target;
    // Clearing the target first makes a second unbind fail instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.toolbar = null;
    target.listview = null;
    target.emptyView = null;
    target.swipeRefreshLayout = null;
  }
}
