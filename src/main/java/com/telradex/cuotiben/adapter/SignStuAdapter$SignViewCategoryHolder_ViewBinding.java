/*
 * Connects a SignStuAdapter.SignViewCategoryHolder to its row: the constructor looks up the
 * category TextView by id in the row view and stores it on the holder, and unbind releases that
 * reference.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class SignStuAdapter$SignViewCategoryHolder_ViewBinding implements Unbinder {
  private SignStuAdapter.SignViewCategoryHolder target;

  @UiThread
  public SignStuAdapter$SignViewCategoryHolder_ViewBinding(SignStuAdapter.SignViewCategoryHolder target,
      View source) {
    this.target = target;

    target.signCategory = Utils.findRequiredViewAsType(source, R.id.sign_category, "field 'signCategory'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignStuAdapter.SignViewCategoryHolder target = this.target;
    // A second unbind finds target already cleared and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signCategory = null;
  }
}
