/*
 * Looks up the android.R.id.text1 TextView in an ArrayRecycleAdapter.ViewHolder's item view and
 * stores it in mText1. On unbind it drops that reference and the held target, and a second unbind
 * throws.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArrayRecycleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ArrayRecycleAdapter.ViewHolder target;

  @UiThread
  public ArrayRecycleAdapter$ViewHolder_ViewBinding(ArrayRecycleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mText1 = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'mText1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArrayRecycleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText1 = null;
  }
}
