/*
 * Connects the login screen's views to LoginActivity fields and sends clicks on five of them to
 * LoginActivity.onClick. Each view is looked up by resource id under a root view, using
 * ButterKnife's Utils. The five clickable views are kept in this object's fields so that unbind
 * can detach their listeners. unbind then clears the activity's view fields and disables this
 * binding for any later call.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private LoginActivity target;

  /**
   * Held only so unbind can remove this view's click listener; the same applies to the four View
   * fields below.
   */
  private View sendVerCodeView;

  private View usePwOrCodeLoginView;

  private View forgetPasswordView;

  private View policyView;

  private View loginView;

  /**
   * Uses the window's decor view as the search root, so every id must be found somewhere in the
   * activity's content.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.rlPhoneContainer = Utils.findRequiredView(source, R.id.rl_phone_container, "field 'rlPhoneContainer'");
    target.llPasswordContainer = Utils.findRequiredView(source, R.id.ll_password_container, "field 'llPasswordContainer'");
    target.etInputPhone = Utils.findRequiredViewAsType(source, R.id.et_input_phone_number, "field 'etInputPhone'", EditText.class);
    target.etInputVerCode = Utils.findRequiredViewAsType(source, R.id.et_input_ver_code, "field 'etInputVerCode'", EditText.class);
    target.etInputAccount = Utils.findRequiredViewAsType(source, R.id.et_input_account, "field 'etInputAccount'", EditText.class);
    target.etInputPassword = Utils.findRequiredViewAsType(source, R.id.et_input_password, "field 'etInputPassword'", EditText.class);
    // For clickable views with a field, the view is found once, cast into the field and kept here.
    // It then gets a DebouncingOnClickListener, which ignores rapid repeat clicks and passes the
    // rest to target.onClick with the clicked view.
    view = Utils.findRequiredView(source, R.id.btn_send_ver_code, "field 'btnSendVerCode' and method 'onClick'");
    target.btnSendVerCode = Utils.castView(view, R.id.btn_send_ver_code, "field 'btnSendVerCode'", Button.class);
    sendVerCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_use_pw_or_code_login, "field 'tvUsePwOrCodeLogin' and method 'onClick'");
    target.tvUsePwOrCodeLogin = Utils.castView(view, R.id.tv_use_pw_or_code_login, "field 'tvUsePwOrCodeLogin'", TextView.class);
    usePwOrCodeLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'onClick'");
    target.tvForgetPassword = Utils.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The policy text and the login button only receive click handling; no LoginActivity field is
    // assigned for them.
    view = Utils.findRequiredView(source, R.id.tv_policy, "method 'onClick'");
    policyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Can run only once: target is read and cleared before any other work, so a second call throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlPhoneContainer = null;
    target.llPasswordContainer = null;
    target.etInputPhone = null;
    target.etInputVerCode = null;
    target.etInputAccount = null;
    target.etInputPassword = null;
    target.btnSendVerCode = null;
    target.tvUsePwOrCodeLogin = null;
    target.tvForgetPassword = null;

    // Removing the listeners drops the anonymous listeners, which hold the activity, from the
    // views; the View references are then cleared.
    sendVerCodeView.setOnClickListener(null);
    sendVerCodeView = null;
    usePwOrCodeLoginView.setOnClickListener(null);
    usePwOrCodeLoginView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    policyView.setOnClickListener(null);
    policyView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
