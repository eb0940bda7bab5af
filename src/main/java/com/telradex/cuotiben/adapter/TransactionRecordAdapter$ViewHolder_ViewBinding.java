/*
 * Binds a transaction row's money, status and date views into the holder, each found by id as a
 * required TextView, and nulls them in unbind, which may run only once per binding.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class TransactionRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TransactionRecordAdapter.ViewHolder target;

  @UiThread
  public TransactionRecordAdapter$ViewHolder_ViewBinding(TransactionRecordAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mMoney = Utils.findRequiredViewAsType(source, R.id.money, "field 'mMoney'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionRecordAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target cleared, a second unbind fails at the check above instead of nulling the fields
    // again.
    this.target = null;

    target.mMoney = null;
    target.mStatus = null;
    target.mDate = null;
  }
}
