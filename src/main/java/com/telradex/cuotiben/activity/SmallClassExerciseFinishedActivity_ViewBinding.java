/*
 * Binds the finished-exercise activity's title text, toolbar and list view by id from a root view
 * onto its fields, with no click handlers. unbind sets those three fields to null.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class SmallClassExerciseFinishedActivity_ViewBinding implements Unbinder {
  private SmallClassExerciseFinishedActivity target;

  @UiThread
  public SmallClassExerciseFinishedActivity_ViewBinding(
      SmallClassExerciseFinishedActivity target) {
    // The decor view is the window's top-level view, so ids anywhere in the activity's layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmallClassExerciseFinishedActivity_ViewBinding(
      SmallClassExerciseFinishedActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lsv_exercise_list_data, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallClassExerciseFinishedActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.mListView = null;
  }
}
