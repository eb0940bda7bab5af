/*
 * Binds and unbinds the four views of a MyRecommendStuListAdapter.ViewHolder for ButterKnife. The
 * constructor finds the header ImageView and three TextViews by id in the row view and assigns
 * them to the holder. unbind clears all four references again.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class MyRecommendStuListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyRecommendStuListAdapter.ViewHolder target;

  @UiThread
  public MyRecommendStuListAdapter$ViewHolder_ViewBinding(
      MyRecommendStuListAdapter.ViewHolder target, View source) {
    this.target = target;

    // The header must be an ImageView and the other three views must be TextViews. A missing id or
    // a wrong type makes the lookup throw, with the field name in the message.
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", ImageView.class);
    target.mSuccessRecommendCount = Utils.findRequiredViewAsType(source, R.id.success_recommend_count, "field 'mSuccessRecommendCount'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRecommendStuListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeader = null;
    target.mSuccessRecommendCount = null;
    target.mUserName = null;
    target.mPhoneNumber = null;
  }
}
