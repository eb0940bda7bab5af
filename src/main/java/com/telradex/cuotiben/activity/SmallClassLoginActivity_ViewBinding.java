/*
 * Binds the login activity's two text fields by id from a root view. It routes clicks on the login
 * button to the activity's onClick through a debouncing listener, so taps that arrive too close
 * together are dropped. unbind clears the fields and the listener, and throws if called again.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class SmallClassLoginActivity_ViewBinding implements Unbinder {
  private SmallClassLoginActivity target;

  /**
   * The button is not stored on the activity, so this field is the only handle unbind has for
   * removing its listener.
   */
  private View btnLoginView;

  @UiThread
  public SmallClassLoginActivity_ViewBinding(SmallClassLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmallClassLoginActivity_ViewBinding(final SmallClassLoginActivity target, View source) {
    this.target = target;

    View view;
    target.etInputPhone = Utils.findRequiredViewAsType(source, R.id.et_input_phone_number, "field 'etInputPhone'", EditText.class);
    target.etInputVerCode = Utils.findRequiredViewAsType(source, R.id.et_input_ver_code, "field 'etInputVerCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through, but onClick ignores it and always submits.
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallClassLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputPhone = null;
    target.etInputVerCode = null;

    // Detaching the listener releases its reference to the activity held through target.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
