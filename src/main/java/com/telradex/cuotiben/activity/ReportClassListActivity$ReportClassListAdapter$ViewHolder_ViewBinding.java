/*
 * Binds the three views of one class-list row onto a ReportClassListActivity adapter ViewHolder,
 * and clears them again. The constructor looks up each required view by id in the row's root view
 * and assigns it to the holder field; unbind nulls the same fields and works only once per
 * binding.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class ReportClassListActivity$ReportClassListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReportClassListActivity.ReportClassListAdapter.ViewHolder target;

  @UiThread
  public ReportClassListActivity$ReportClassListAdapter$ViewHolder_ViewBinding(
      ReportClassListActivity.ReportClassListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // the quoted field text goes into that error message.
    target.ivSubjectIcon = Utils.findRequiredViewAsType(source, R.id.item_subject_icon, "field 'ivSubjectIcon'", ImageView.class);
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.item_class_name, "field 'tvClassName'", TextView.class);
    target.tvTeacherName = Utils.findRequiredViewAsType(source, R.id.item_teacher_name, "field 'tvTeacherName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportClassListActivity.ReportClassListAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSubjectIcon = null;
    target.tvClassName = null;
    target.tvTeacherName = null;
  }
}
