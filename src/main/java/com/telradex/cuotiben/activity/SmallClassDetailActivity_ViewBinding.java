/*
 * Binds the views of SmallClassDetailActivity to its fields and wires its two clickable views to
 * onViewClicked. The constructor looks up each id under the given root, or under the window's
 * decor view, and fails if a view is missing or has the wrong type. It keeps the two clickable
 * views so unbind can detach their listeners. unbind clears every field and may run only once.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.CircleImageView;

public class SmallClassDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it is null after unbind, which is how a second unbind call is detected.
   */
  private SmallClassDetailActivity target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View lookLiveView;
  private View helpLayoutView;

  @UiThread
  public SmallClassDetailActivity_ViewBinding(SmallClassDetailActivity target) {
    // Uses the whole window as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmallClassDetailActivity_ViewBinding(final SmallClassDetailActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.orgName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'orgName'", TextView.class);
    target.courseSubject = Utils.findRequiredViewAsType(source, R.id.course_subject, "field 'courseSubject'", TextView.class);
    target.courseId = Utils.findRequiredViewAsType(source, R.id.course_id, "field 'courseId'", TextView.class);
    target.courseTime = Utils.findRequiredViewAsType(source, R.id.course_time, "field 'courseTime'", TextView.class);
    // look_live needs both a field and a click handler, so the view is found once, cast for the
    // field and given a listener.
    view = Utils.findRequiredView(source, R.id.look_live, "field 'lookLive' and method 'onViewClicked'");
    target.lookLive = Utils.castView(view, R.id.look_live, "field 'lookLive'", Button.class);
    lookLiveView = view;
    // The debouncing listener ignores a second rapid click made before the first is handled, so a
    // double tap does not start two joins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // help_layout follows the same pattern as look_live and shares the onViewClicked handler,
    // which tells the two apart by view id.
    view = Utils.findRequiredView(source, R.id.help_layout, "field 'helpLayout' and method 'onViewClicked'");
    target.helpLayout = Utils.castView(view, R.id.help_layout, "field 'helpLayout'", TextView.class);
    helpLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.teacherHeader = Utils.findRequiredViewAsType(source, R.id.teacher_header, "field 'teacherHeader'", CircleImageView.class);
    target.teacherName = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacherName'", TextView.class);
    target.teacherCollege = Utils.findRequiredViewAsType(source, R.id.teacher_college, "field 'teacherCollege'", TextView.class);
    target.teacherDesc = Utils.findRequiredViewAsType(source, R.id.teacher_desc, "field 'teacherDesc'", TextView.class);
    target.courseDesc = Utils.findRequiredViewAsType(source, R.id.course_desc, "field 'courseDesc'", TextView.class);
    target.mCourseUrl = Utils.findRequiredViewAsType(source, R.id.course_url, "field 'mCourseUrl'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallClassDetailActivity target = this.target;
    // A second call throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.toolbar = null;
    target.image = null;
    target.name = null;
    target.orgName = null;
    target.courseSubject = null;
    target.courseId = null;
    target.courseTime = null;
    target.lookLive = null;
    target.helpLayout = null;
    target.teacherHeader = null;
    target.teacherName = null;
    target.teacherCollege = null;
    target.teacherDesc = null;
    target.courseDesc = null;
    target.mCourseUrl = null;

    // Listeners are removed so the views no longer keep a reference to the activity.
    lookLiveView.setOnClickListener(null);
    lookLiveView = null;
    helpLayoutView.setOnClickListener(null);
    helpLayoutView = null;
  }
}
