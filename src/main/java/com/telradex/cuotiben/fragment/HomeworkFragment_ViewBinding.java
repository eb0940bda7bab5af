/*
 * Binds the RecyclerView, the custom SwipeRefreshLayout and the empty view of a HomeworkFragment
 * layout into its fields, failing if any is missing. unbind nulls them and may be called only
 * once.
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

public class HomeworkFragment_ViewBinding implements Unbinder {
  private HomeworkFragment target;

  @UiThread
  public HomeworkFragment_ViewBinding(HomeworkFragment target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The empty view is bound as a plain View because the fragment only toggles its visibility.
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeworkFragment target = this.target;
    // Clearing target before the fields makes a repeated unbind throw at this point.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.swipeRefreshLayout = null;
    target.mEmptyView = null;
  }
}
