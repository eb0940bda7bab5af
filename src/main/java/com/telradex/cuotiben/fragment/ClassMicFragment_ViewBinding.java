/*
 * Binds ClassMicFragment's refresh layout, list and empty-state view from the inflated fragment
 * layout, and unbind nulls them again. unbind may run only once, because a second call finds the
 * target cleared and throws IllegalStateException.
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

public class ClassMicFragment_ViewBinding implements Unbinder {
  private ClassMicFragment target;

  @UiThread
  public ClassMicFragment_ViewBinding(ClassMicFragment target, View source) {
    this.target = target;

    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // emptyData is looked up without a type check because the field is a plain View, so any view
    // type in the layout fits.
    target.emptyData = Utils.findRequiredView(source, R.id.empty_view_layout, "field 'emptyData'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassMicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeLayout = null;
    target.recyclerView = null;
    target.emptyData = null;
  }
}
