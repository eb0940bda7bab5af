/*
 * Binds a MyRecommendStuCourseListAdapter.ViewHolder to the four TextViews of a row and later
 * releases them, following ButterKnife's Unbinder contract. The constructor looks up each view by
 * id in the source view and stores it in the holder. unbind nulls those fields and works only
 * once.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class MyRecommendStuCourseListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. unbind sets this to null, which is how a second unbind call is
   * detected.
   */
  private MyRecommendStuCourseListAdapter.ViewHolder target;

  @UiThread
  public MyRecommendStuCourseListAdapter$ViewHolder_ViewBinding(
      MyRecommendStuCourseListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from the row or the
    // view is not a TextView. The row layout must therefore contain all four ids.
    target.mCourseDate = Utils.findRequiredViewAsType(source, R.id.course_date, "field 'mCourseDate'", TextView.class);
    target.mMoney = Utils.findRequiredViewAsType(source, R.id.money, "field 'mMoney'", TextView.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRecommendStuCourseListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseDate = null;
    target.mMoney = null;
    target.mCourseName = null;
    target.mUserName = null;
  }
}
