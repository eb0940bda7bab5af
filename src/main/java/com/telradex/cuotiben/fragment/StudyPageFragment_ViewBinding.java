/*
 * Binds StudyPageFragment's list and refresh layout to its fields by id when ButterKnife.bind is
 * called on it, and clears them again on unbind.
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

public class StudyPageFragment_ViewBinding implements Unbinder {
  private StudyPageFragment target;

  @UiThread
  public StudyPageFragment_ViewBinding(StudyPageFragment target, View source) {
    this.target = target;

    // The layout id is recycleview, all lowercase, while the field is recycleView. Each name must
    // match its own declaration.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyPageFragment target = this.target;
    // A repeated unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.swipeRefreshLayout = null;
  }
}
