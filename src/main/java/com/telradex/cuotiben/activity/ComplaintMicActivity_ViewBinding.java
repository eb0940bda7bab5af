/*
 * Butter Knife view binding for ComplaintMicActivity: assigns its title and three radio groups
 * from the decor view and routes taps on the submit button to onClick through a debouncing
 * listener. unbind nulls the fields, removes that listener and throws if called twice.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class ComplaintMicActivity_ViewBinding implements Unbinder {
  private ComplaintMicActivity target;

  private View viewSubmitAppraise;

  @UiThread
  public ComplaintMicActivity_ViewBinding(ComplaintMicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComplaintMicActivity_ViewBinding(final ComplaintMicActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'tvTitle'", TextView.class);
    target.rgAppraiseOne = Utils.findRequiredViewAsType(source, R.id.rg_appraise_one, "field 'rgAppraiseOne'", RadioGroup.class);
    target.rgAppraiseTwo = Utils.findRequiredViewAsType(source, R.id.rg_appraise_two, "field 'rgAppraiseTwo'", RadioGroup.class);
    target.rgAppraiseThree = Utils.findRequiredViewAsType(source, R.id.rg_appraise_three, "field 'rgAppraiseThree'", RadioGroup.class);
    // The submit button is bound for its click only; the activity keeps no field for it, so only
    // this class holds a reference.
    view = Utils.findRequiredView(source, R.id.btn_submit_appraise, "method 'onClick'");
    viewSubmitAppraise = view;
    // Debouncing keeps a quick double tap from sending the rating request twice.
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
    ComplaintMicActivity target = this.target;
    // target is nulled first, so a repeated call fails here instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rgAppraiseOne = null;
    target.rgAppraiseTwo = null;
    target.rgAppraiseThree = null;

    viewSubmitAppraise.setOnClickListener(null);
    viewSubmitAppraise = null;
  }
}
