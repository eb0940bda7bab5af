/*
 * Binds the six views of a course row into a CourseHolder and later releases them. The constructor
 * finds each view by resource id in the inflated row and assigns it to the matching holder field.
 * A missing view, or one of the wrong class, makes the lookup throw. unbind clears the stored
 * target and nulls every field, so it can succeed only once per binding.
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

public class CourseSmallClassAdapter$CourseHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; set to null by unbind so that a second unbind call can
   * be detected.
   */
  private CourseSmallClassAdapter.CourseHolder target;

  @UiThread
  public CourseSmallClassAdapter$CourseHolder_ViewBinding(CourseSmallClassAdapter.CourseHolder target,
      View source) {
    this.target = target;

    // The quoted text names the field in the exception raised when the id is absent from the row
    // or the view is not of the given class.
    target.courseSubjectNname = Utils.findRequiredViewAsType(source, R.id.course_subject_name, "field 'courseSubjectNname'", TextView.class);
    target.courseHeader = Utils.findRequiredViewAsType(source, R.id.course_header, "field 'courseHeader'", CircleImageView.class);
    target.teacherName = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacherName'", TextView.class);
    target.courseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'courseName'", TextView.class);
    target.courseDate = Utils.findRequiredViewAsType(source, R.id.course_date, "field 'courseDate'", TextView.class);
    target.courseStatus = Utils.findRequiredViewAsType(source, R.id.course_status, "field 'courseStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSmallClassAdapter.CourseHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.courseSubjectNname = null;
    target.courseHeader = null;
    target.teacherName = null;
    target.courseName = null;
    target.courseDate = null;
    target.courseStatus = null;
  }
}
