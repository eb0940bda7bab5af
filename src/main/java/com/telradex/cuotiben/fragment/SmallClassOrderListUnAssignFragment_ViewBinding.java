/*
 * Assigns SmallClassOrderListUnAssignFragment's mRecycleView and emptyView from the views with ids
 * recycle_view and empty_view inside the given root, and sets them back to null on unbind.
 */
package com.telradex.cuotiben.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class SmallClassOrderListUnAssignFragment_ViewBinding implements Unbinder {
  private SmallClassOrderListUnAssignFragment target;

  @UiThread
  public SmallClassOrderListUnAssignFragment_ViewBinding(SmallClassOrderListUnAssignFragment target,
      View source) {
    this.target = target;

    // Fails with an error naming the field if the id is absent from the layout or the view is not
    // a RecyclerView.
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallClassOrderListUnAssignFragment target = this.target;
    // Unbinding works only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
    target.emptyView = null;
  }
}
