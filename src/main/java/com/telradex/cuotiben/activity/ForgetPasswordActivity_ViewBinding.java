/*
 * Connects ForgetPasswordActivity's layout to its fields and click handler. The constructor looks
 * up the two input fields and the code button by id. It gives the code, back and submit views
 * debounced listeners that all forward to target.onClick. unbind reverses this by nulling the
 * target's fields and removing the listeners, and it may run only once per binding.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind. A null value marks the binding as already
   * released.
   */
  private ForgetPasswordActivity target;

  /**
   * The clicked views are kept so that unbind can remove their listeners.
   */
  private View backView;

  private View getVerifyCodeView;

  private View submitView;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Without an explicit root, views are searched from the window's decor view, so the layout
    // must already be set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if an id is absent or has the wrong type. A layout that
    // drops one of these views therefore fails at bind time.
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_input_verify_code, "field 'etVerifyCode'", EditText.class);
    // One lookup serves both purposes: the code button is stored in btnSendVerCode and also given
    // the click listener.
    view = Utils.findRequiredView(source, R.id.btn_get_verify_code, "field 'btnSendVerCode' and method 'onClick'");
    target.btnSendVerCode = Utils.castView(view, R.id.btn_get_verify_code, "field 'btnSendVerCode'", Button.class);
    getVerifyCodeView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_password_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit_password, "method 'onClick'");
    submitView = view;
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
    ForgetPasswordActivity target = this.target;
    // A second call throws because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhoneNumber = null;
    target.etVerifyCode = null;
    target.btnSendVerCode = null;

    // The listeners capture target, so removing them lets go of the activity along with the view
    // references.
    getVerifyCodeView.setOnClickListener(null);
    getVerifyCodeView = null;
    backView.setOnClickListener(null);
    backView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
