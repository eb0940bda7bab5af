/*
 * Attaches the course detail holder's ten view fields to views under a given root and routes taps
 * on the look-video button to the holder's onViewClicked. The button's view is kept in clickView
 * so that unbind can remove its listener. Unbind then nulls every field and drops the holder
 * reference. Each lookup throws if a required id is missing or the view has another type.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.CircleImageView;

public final class CourseDetailActivity$CourseDetailHolder_ViewBinding implements Unbinder {
  private CourseDetailActivity.CourseDetailHolder holder;

  private View clickView;

  @UiThread
  public CourseDetailActivity$CourseDetailHolder_ViewBinding(final CourseDetailActivity.CourseDetailHolder holder, View source) {
    this.holder = holder;

    View view;
    // The view is fetched once as a plain View, so the same instance serves both the typed field
    // cast and the click listener registration.
    view = Utils.findRequiredView(source, R.id.course_detail_look_video, "field 'courseDetailLookVideo' and method 'onViewClicked'");
    holder.courseDetailLookVideo = Utils.castView(view, R.id.course_detail_look_video, "field 'courseDetailLookVideo'", Button.class);
    clickView = view;
    // DebouncingOnClickListener ignores a further click arriving while one is still being handled,
    // so a quick double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        holder.onViewClicked();
      }
    });
    // This field is typed as plain View, so it is fetched without a type check.
    holder.courseDetailBottomeLayout = Utils.findRequiredView(source, R.id.course_detail_bottome_layout, "field 'courseDetailBottomeLayout'");
    holder.teacherHeader = Utils.findRequiredViewAsType(source, R.id.teacher_header, "field 'teacherHeader'", CircleImageView.class);
    holder.courseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'courseName'", TextView.class);
    holder.teacherName = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacherName'", TextView.class);
    holder.courseDate = Utils.findRequiredViewAsType(source, R.id.course_date, "field 'courseDate'", TextView.class);
    holder.courseDetailStart = Utils.findRequiredViewAsType(source, R.id.course_detail_start, "field 'courseDetailStart'", TextView.class);
    holder.courseDetailSubject = Utils.findRequiredViewAsType(source, R.id.course_detail_subject, "field 'courseDetailSubject'", TextView.class);
    holder.courseDetailNumber = Utils.findRequiredViewAsType(source, R.id.course_detail_number, "field 'courseDetailNumber'", TextView.class);
    holder.courseDesc = Utils.findRequiredViewAsType(source, R.id.course_desc, "field 'courseDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseDetailActivity.CourseDetailHolder holder = this.holder;
    // A second unbind throws, so the bindings are released only once.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.courseDetailLookVideo = null;
    holder.courseDetailBottomeLayout = null;
    holder.teacherHeader = null;
    holder.courseName = null;
    holder.teacherName = null;
    holder.courseDate = null;
    holder.courseDetailStart = null;
    holder.courseDetailSubject = null;
    holder.courseDetailNumber = null;
    holder.courseDesc = null;

    // Removing the listener drops the anonymous callback, which holds a reference to the holder.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
