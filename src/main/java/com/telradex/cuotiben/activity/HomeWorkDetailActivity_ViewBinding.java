/*
 * Binds the seven text views and the start-or-look button of HomeWorkDetailActivity from a root
 * view. It routes taps on that button and on the preview button to the activity's onClick through
 * debouncing listeners. It keeps its own reference to both clickable views, so unbind can detach
 * their listeners after nulling the activity's fields. Lookups throw if an id is absent or a view
 * has the wrong type, and a second unbind throws because the target is already cleared.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class HomeWorkDetailActivity_ViewBinding implements Unbinder {
  private HomeWorkDetailActivity target;

  private View startOrLookHwView;

  /**
   * The preview button has no field in the activity, so this is the only reference unbind can use
   * to clear its listener.
   */
  private View previewView;

  @UiThread
  public HomeWorkDetailActivity_ViewBinding(HomeWorkDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeWorkDetailActivity_ViewBinding(final HomeWorkDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvSubject = Utils.findRequiredViewAsType(source, R.id.tv_hw_subject, "field 'tvSubject'", TextView.class);
    target.tvHwTitle = Utils.findRequiredViewAsType(source, R.id.tv_hw_title, "field 'tvHwTitle'", TextView.class);
    target.tvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'tvTeacherName'", TextView.class);
    target.tvHwTime = Utils.findRequiredViewAsType(source, R.id.tv_hw_time, "field 'tvHwTime'", TextView.class);
    target.tvCompleteDate = Utils.findRequiredViewAsType(source, R.id.tv_complete_work_date, "field 'tvCompleteDate'", TextView.class);
    target.tvHwInfo = Utils.findRequiredViewAsType(source, R.id.tv_hw_info, "field 'tvHwInfo'", TextView.class);
    // This id serves as both a field and a click source, so it is found once as a plain View and
    // then cast, which checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.tv_look_home_work, "field 'btnStartOrLookHw' and method 'onClick'");
    target.btnStartOrLookHw = Utils.castView(view, R.id.tv_look_home_work, "field 'btnStartOrLookHw'", Button.class);
    startOrLookHwView = view;
    // A debouncing listener ignores a click that arrives before the previous click's re-enable has
    // run on the main thread, so one quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hw_preview, "method 'onClick'");
    previewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeWorkDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubject = null;
    target.tvHwTitle = null;
    target.tvTeacherName = null;
    target.tvHwTime = null;
    target.tvCompleteDate = null;
    target.tvHwInfo = null;
    target.btnStartOrLookHw = null;

    // Listeners are removed because each anonymous listener holds the activity, and the views
    // would otherwise keep it reachable.
    startOrLookHwView.setOnClickListener(null);
    startOrLookHwView = null;
    previewView.setOnClickListener(null);
    previewView = null;
  }
}
