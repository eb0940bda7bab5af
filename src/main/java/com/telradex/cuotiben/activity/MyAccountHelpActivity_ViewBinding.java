/*
 * Binds MyAccountHelpActivity's four views to its fields and routes clicks on tv_send_message to
 * the no-argument onViewClicked; unbind clears those fields and detaches the listener. Each lookup
 * throws when an id is missing or has the wrong type. A second unbind throws, because target is
 * nulled on the first.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class MyAccountHelpActivity_ViewBinding implements Unbinder {
  private MyAccountHelpActivity target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View sendMessageView;

  @UiThread
  public MyAccountHelpActivity_ViewBinding(MyAccountHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAccountHelpActivity_ViewBinding(MyAccountHelpActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAccountHelpType = Utils.findRequiredViewAsType(source, R.id.account_help_type, "field 'mAccountHelpType'", TextView.class);
    target.mAccountHelpContent = Utils.findRequiredViewAsType(source, R.id.account_help_content, "field 'mAccountHelpContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_send_message, "method 'onViewClicked'");
    sendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is dropped because onViewClicked takes no arguments.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAccountHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mToolbar = null;
    target.mAccountHelpType = null;
    target.mAccountHelpContent = null;

    // Detaching the listener drops its reference back to the activity.
    sendMessageView.setOnClickListener(null);
    sendMessageView = null;
  }
}
