/*
 * Binds ReportClassListActivity's toolbar, title, list and empty view from a root view, and clears
 * them on unbind. The one-argument constructor uses the window's decor view as that root, so it
 * finds the views only after the content view has been set.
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

public class ReportClassListActivity_ViewBinding implements Unbinder {
  private ReportClassListActivity target;

  @UiThread
  public ReportClassListActivity_ViewBinding(ReportClassListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportClassListActivity_ViewBinding(ReportClassListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // emptyView is bound as a plain View, so only its presence is checked, not its type.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportClassListActivity target = this.target;
    // A repeated unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
