/*
 * Binds the three views that SignStuListFragment declares with @BindView, looking each one up by
 * id in the inflated layout and storing it in the fragment's field. ButterKnife.bind creates this
 * binding, and unbind releases the views.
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

public class SignStuListFragment_ViewBinding implements Unbinder {
  private SignStuListFragment target;

  @UiThread
  public SignStuListFragment_ViewBinding(SignStuListFragment target, View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
    target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view_layout, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SignStuListFragment target = this.target;
    // A second unbind finds target already null and throws, so the fragment must release its
    // Unbinder exactly once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
    target.mSwipeContainer = null;
    target.emptyView = null;
  }
}
