/*
 * Binds AnswerFunctionActivity's tvTitle to the R.id.title view and sets it back to null on
 * unbind.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class AnswerFunctionActivity_ViewBinding implements Unbinder {
  private AnswerFunctionActivity activity;

  @UiThread
  public AnswerFunctionActivity_ViewBinding(AnswerFunctionActivity activity) {
    // Uses the window's decor view as the root in which the view is searched for.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public AnswerFunctionActivity_ViewBinding(AnswerFunctionActivity activity, View source) {
    this.activity = activity;

    // Butter Knife throws here if the layout has no R.id.title or it is not a TextView.
    activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerFunctionActivity target = activity;
    // A second unbind throws, because the first one nulls the activity reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.tvTitle = null;
  }
}
