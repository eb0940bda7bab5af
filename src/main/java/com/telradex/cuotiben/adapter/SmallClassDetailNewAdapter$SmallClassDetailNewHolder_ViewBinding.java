/*
 * Connects a SmallClassDetailNewAdapter.SmallClassDetailNewHolder to its views for ButterKnife.
 * These are five TextViews, for class name, school, course id, course URL and time, plus a plain
 * View that acts as the detail button. unbind releases all six references and may be called only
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

public class SmallClassDetailNewAdapter$SmallClassDetailNewHolder_ViewBinding implements Unbinder {
  private SmallClassDetailNewAdapter.SmallClassDetailNewHolder target;

  @UiThread
  public SmallClassDetailNewAdapter$SmallClassDetailNewHolder_ViewBinding(
      SmallClassDetailNewAdapter.SmallClassDetailNewHolder target, View source) {
    this.target = target;

    // Each TextView lookup checks both that the view is present and that it has the right type. It
    // throws, with the field name in the message, when either check fails.
    target.mClassName = Utils.findRequiredViewAsType(source, R.id.class_name, "field 'mClassName'", TextView.class);
    target.mSchoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'mSchoolName'", TextView.class);
    target.mCourseId = Utils.findRequiredViewAsType(source, R.id.course_id, "field 'mCourseId'", TextView.class);
    target.mCourseUrl = Utils.findRequiredViewAsType(source, R.id.course_url, "field 'mCourseUrl'", TextView.class);
    target.mCourseTime = Utils.findRequiredViewAsType(source, R.id.course_time, "field 'mCourseTime'", TextView.class);
    // lookDetailLayout is typed as View, so only its presence is checked and any view class is
    // accepted.
    target.lookDetailLayout = Utils.findRequiredView(source, R.id.look_detail_layout, "field 'lookDetailLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallClassDetailNewAdapter.SmallClassDetailNewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw rather than clear the fields twice.
    this.target = null;

    target.mClassName = null;
    target.mSchoolName = null;
    target.mCourseId = null;
    target.mCourseUrl = null;
    target.mCourseTime = null;
    target.lookDetailLayout = null;
  }
}
