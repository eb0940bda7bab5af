/*
 * Finds the seven course-row views by id and puts them into a CourseHolder's fields, then clears
 * those fields again when unbound. Construction has to come first. unbind can be called only once
 * per binding.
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

public class CourseAdapter$CourseHolder_ViewBinding implements Unbinder
{
    /**
     * The holder being bound. It is set to null on unbind, and that marks the binding as released.
     */
    private CourseAdapter.CourseHolder target;

    @UiThread
    public CourseAdapter$CourseHolder_ViewBinding(CourseAdapter.CourseHolder target, View source)
    {
        this.target = target;
        // Butter Knife's findRequiredViewAsType throws if the id is missing or the view is not of
        // the given type. The quoted field name is used only in that error message.
        target.courseSubjectNname = Utils.findRequiredViewAsType(source, R.id.course_subject_name, "field 'courseSubjectNname'", TextView.class);
        target.courseHeader = Utils.findRequiredViewAsType(source, R.id.course_header, "field 'courseHeader'", CircleImageView.class);
        target.teacherName = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacherName'", TextView.class);
        target.courseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'courseName'", TextView.class);
        target.courseDate = Utils.findRequiredViewAsType(source, R.id.course_date, "field 'courseDate'", TextView.class);
        target.courseStatus = Utils.findRequiredViewAsType(source, R.id.course_status, "field 'courseStatus'", TextView.class);
        target.coursePlayRecord = Utils.findRequiredViewAsType(source, R.id.course_play_record, "field 'coursePlayRecord'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        CourseAdapter.CourseHolder target = this.target;

        // A second unbind call gets here and throws, because the first call already cleared
        // target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so the state check above detects any later
        // call.
        this.target = null;
        target.courseSubjectNname = null;
        target.courseHeader = null;
        target.teacherName = null;
        target.courseName = null;
        target.courseDate = null;
        target.courseStatus = null;
        target.coursePlayRecord = null;
    }
}
