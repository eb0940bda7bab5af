/*
 * Wires the four views of a SignStuAdapter.SignViewHolder row (index, avatar, name and day count)
 * from the inflated row into the holder's fields, and clears them again on unbind.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.CircleImageView;

public class SignStuAdapter$SignViewHolder_ViewBinding implements Unbinder {
  private SignStuAdapter.SignViewHolder target;

  @UiThread
  public SignStuAdapter$SignViewHolder_ViewBinding(SignStuAdapter.SignViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class; the quoted field name goes into that error message.
    target.mIndex = Utils.findRequiredViewAsType(source, R.id.index, "field 'mIndex'", TextView.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", CircleImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignStuAdapter.SignViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind throws instead of clearing the
    // fields twice.
    this.target = null;

    target.mIndex = null;
    target.mHeader = null;
    target.mName = null;
    target.mCount = null;
  }
}
