/*
 * Binds the detail activity's title, toolbar, confirm button and list view from a root view onto
 * the activity's fields. It also routes taps on the confirm button to the activity's onViewClicked
 * through a debouncing click listener. unbind clears those fields and the listener, and may be
 * called only once.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class SmallClassExerciseDetailActivity_ViewBinding implements Unbinder {
  private SmallClassExerciseDetailActivity target;

  /**
   * Kept so that unbind can still detach the click listener after the activity's own field has
   * been set to null.
   */
  private View toolbarConfirmView;

  @UiThread
  public SmallClassExerciseDetailActivity_ViewBinding(SmallClassExerciseDetailActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmallClassExerciseDetailActivity_ViewBinding(final SmallClassExerciseDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Looked up once as a plain View so that one instance serves both as the typed field and as
    // the click target.
    view = Utils.findRequiredView(source, R.id.toolbar_confirm, "field 'toolbarConfirm' and method 'onViewClicked'");
    target.toolbarConfirm = Utils.castView(view, R.id.toolbar_confirm, "field 'toolbarConfirm'", TextView.class);
    toolbarConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lsv_exercise_list_data, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallClassExerciseDetailActivity target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.toolbarConfirm = null;
    target.mListView = null;

    toolbarConfirmView.setOnClickListener(null);
    toolbarConfirmView = null;
  }
}
