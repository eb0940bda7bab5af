package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

/**
 * Binds the withdraw activity's title, toolbar, total, amount input and input-type views from its
 * view tree, and connects the next-step button to onViewClicked. unbind nulls the views and
 * detaches the button's listener so that no click reaches a released activity.
 */
public class InputWechatActivity_ViewBinding implements Unbinder {
  private InputWechatActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View viewNextStep;

  @UiThread
  public InputWechatActivity_ViewBinding(InputWechatActivity target) {
    // Uses the decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputWechatActivity_ViewBinding(final InputWechatActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTotal = Utils.findRequiredViewAsType(source, R.id.total, "field 'mTotal'", TextView.class);
    target.mEtInputMoney = Utils.findRequiredViewAsType(source, R.id.et_input_money, "field 'mEtInputMoney'", EditText.class);
    target.mInputType = Utils.findRequiredViewAsType(source, R.id.input_type, "field 'mInputType'", TextView.class);
    // Fails during construction if next_step is missing. The description names onViewClicked as
    // the method that needs it.
    viewNextStep = Utils.findRequiredView(source, R.id.next_step, "method 'onViewClicked'");
    // A debouncing listener ignores clicks that come in quick succession, which keeps a double tap
    // from sending two withdraw requests.
    viewNextStep.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputWechatActivity target = this.target;
    // Throws when the bindings are already cleared, so unbind can run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mToolbar = null;
    target.mTotal = null;
    target.mEtInputMoney = null;
    target.mInputType = null;

    viewNextStep.setOnClickListener(null);
    viewNextStep = null;
  }
}
