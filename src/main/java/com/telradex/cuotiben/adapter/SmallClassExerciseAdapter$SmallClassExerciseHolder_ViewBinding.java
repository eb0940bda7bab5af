/*
 * Looks up the five views of one exercise row in the given source view and stores them in the
 * holder's fields, then clears them again in unbind. The constructor must run before unbind, and a
 * second unbind throws because the first one nulls the stored target.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class SmallClassExerciseAdapter$SmallClassExerciseHolder_ViewBinding implements Unbinder {
  private SmallClassExerciseAdapter.SmallClassExerciseHolder target;

  @UiThread
  public SmallClassExerciseAdapter$SmallClassExerciseHolder_ViewBinding(
      SmallClassExerciseAdapter.SmallClassExerciseHolder target, View source) {
    this.target = target;

    // Every lookup is required: if the id is missing from the layout, the call throws with the
    // quoted field name in its message, and the AsType calls also cast the found view to the given
    // class.
    target.view = Utils.findRequiredView(source, R.id.ll_exercise_container, "field 'view'");
    target.ivExerciseTitle = Utils.findRequiredViewAsType(source, R.id.item_exercise_title, "field 'ivExerciseTitle'", TextView.class);
    target.tvCorrectStatus = Utils.findRequiredViewAsType(source, R.id.item_correct_status, "field 'tvCorrectStatus'", TextView.class);
    target.tvExerciseCreateTime = Utils.findRequiredViewAsType(source, R.id.item_exercise_create_time, "field 'tvExerciseCreateTime'", TextView.class);
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.item_exercise_class, "field 'tvClassName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallClassExerciseAdapter.SmallClassExerciseHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields is what makes a repeated unbind hit the guard above.
    this.target = null;

    target.view = null;
    target.ivExerciseTitle = null;
    target.tvCorrectStatus = null;
    target.tvExerciseCreateTime = null;
    target.tvClassName = null;
  }
}
