/*
 * Butter Knife view binding for ComplaintActivity: looks up its five views in the window's decor
 * view and assigns them to the package-visible fields. The back and submit buttons get debouncing
 * click listeners that forward to the activity's onClick. unbind clears the fields and the
 * listeners and may run only once.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class ComplaintActivity_ViewBinding implements Unbinder {
  private ComplaintActivity target;

  private View viewBack;

  private View viewSubmit;

  @UiThread
  public ComplaintActivity_ViewBinding(ComplaintActivity target) {
    // Binding against the decor view means the layout must already be set, as onCreate does before
    // ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComplaintActivity_ViewBinding(final ComplaintActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'tvBack' and method 'onClick'");
    target.tvBack = Utils.castView(view, R.id.btn_back, "field 'tvBack'", TextView.class);
    // Both clickable views are kept so unbind can remove their listeners after the activity's
    // fields are nulled.
    viewBack = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not open two confirm
    // dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_common, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = Utils.castView(view, R.id.btn_common, "field 'tvSubmit'", TextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etComplaintInfo = Utils.findRequiredViewAsType(source, R.id.et_input_complaint_info, "field 'etComplaintInfo'", TextView.class);
    target.tvTextNumber = Utils.findRequiredViewAsType(source, R.id.tv_text_number, "field 'tvTextNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplaintActivity target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvSubmit = null;
    target.etComplaintInfo = null;
    target.tvTextNumber = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
