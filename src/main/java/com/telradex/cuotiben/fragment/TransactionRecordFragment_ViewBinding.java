/*
 * Assigns TransactionRecordFragment's mListview and mEmptyView from the views with ids listview
 * and empty_view inside the given root, and sets them back to null on unbind.
 */
package com.telradex.cuotiben.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class TransactionRecordFragment_ViewBinding implements Unbinder {
  private TransactionRecordFragment target;

  @UiThread
  public TransactionRecordFragment_ViewBinding(TransactionRecordFragment target, View source) {
    this.target = target;

    // Fails with an error naming the field if the id is absent or the view is not a ListView.
    target.mListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", ListView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionRecordFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListview = null;
    target.mEmptyView = null;
  }
}
