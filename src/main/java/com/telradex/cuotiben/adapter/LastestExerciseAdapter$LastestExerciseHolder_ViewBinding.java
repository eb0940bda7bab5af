/*
 * Connects the five views of a LastestExerciseAdapter.LastestExerciseHolder to its fields by id,
 * and clears them again on unbind.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class LastestExerciseAdapter$LastestExerciseHolder_ViewBinding implements Unbinder {
  private LastestExerciseAdapter.LastestExerciseHolder target;

  @UiThread
  public LastestExerciseAdapter$LastestExerciseHolder_ViewBinding(
      LastestExerciseAdapter.LastestExerciseHolder target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field if the id is missing from the
    // source view, and the typed lookups also check the view's class.
    target.view = Utils.findRequiredView(source, R.id.ll_exercise_container, "field 'view'");
    target.ivExerciseTitle = Utils.findRequiredViewAsType(source, R.id.item_exercise_title, "field 'ivExerciseTitle'", TextView.class);
    target.tvCorrectStatus = Utils.findRequiredViewAsType(source, R.id.item_correct_status, "field 'tvCorrectStatus'", TextView.class);
    target.tvExerciseCreateTime = Utils.findRequiredViewAsType(source, R.id.item_exercise_create_time, "field 'tvExerciseCreateTime'", TextView.class);
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.item_exercise_class, "field 'tvClassName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LastestExerciseAdapter.LastestExerciseHolder target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field so the holder no longer refers to the views.
    target.view = null;
    target.ivExerciseTitle = null;
    target.tvCorrectStatus = null;
    target.tvExerciseCreateTime = null;
    target.tvClassName = null;
  }
}
