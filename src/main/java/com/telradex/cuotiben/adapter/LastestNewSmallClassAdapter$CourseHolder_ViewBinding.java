/*
 * Connects the cover and charged-flag views of a LastestNewSmallClassAdapter.CourseHolder to its
 * fields by id, and clears them on unbind; a second unbind throws.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.CircleImageView;

public class LastestNewSmallClassAdapter$CourseHolder_ViewBinding implements Unbinder {
  private LastestNewSmallClassAdapter.CourseHolder target;

  @UiThread
  public LastestNewSmallClassAdapter$CourseHolder_ViewBinding(
      LastestNewSmallClassAdapter.CourseHolder target, View source) {
    this.target = target;

    // A lookup fails with a message naming the field if the id is missing or the view has a
    // different class.
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", CircleImageView.class);
    target.mChargedFlag = Utils.findRequiredViewAsType(source, R.id.charged_flag, "field 'mChargedFlag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LastestNewSmallClassAdapter.CourseHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mChargedFlag = null;
  }
}
