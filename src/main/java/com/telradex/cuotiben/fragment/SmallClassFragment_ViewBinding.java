/*
 * Binds SmallClassFragment's RecyclerView, SwipeRefreshLayout and empty view to its fields by
 * looking up each id in the inflated layout. A missing view, or one of the wrong type, makes the
 * lookup fail at bind time.
 */
package com.telradex.cuotiben.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.SwipeRefreshLayout;

public class SmallClassFragment_ViewBinding implements Unbinder {
  private SmallClassFragment target;

  @UiThread
  public SmallClassFragment_ViewBinding(SmallClassFragment target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallClassFragment target = this.target;
    // Clearing target first makes a repeated unbind throw instead of running twice. The fields are
    // then nulled so the fragment no longer holds the destroyed views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
  }
}
