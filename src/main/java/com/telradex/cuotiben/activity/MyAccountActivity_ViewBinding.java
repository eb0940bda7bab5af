/*
 * Looks up MyAccountActivity's views inside a source view, assigns them to its fields and routes
 * clicks on four views to onViewClicked; unbind undoes all of this. The one-argument constructor
 * uses the window's decor view as the source. Each lookup fails with an exception when an id is
 * missing or has the wrong type, and the quoted text names the field or method involved. Calling
 * unbind a second time throws IllegalStateException.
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

public class MyAccountActivity_ViewBinding implements Unbinder {
  private MyAccountActivity target;

  /**
   * The four click views are kept only so unbind can detach their listeners.
   */
  private View frozenTextView;

  private View failedTextView;

  private View withDrawLayoutView;

  private View transactionRecordView;

  @UiThread
  public MyAccountActivity_ViewBinding(MyAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAccountActivity_ViewBinding(MyAccountActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mTotal = Utils.findRequiredViewAsType(source, R.id.total, "field 'mTotal'", TextView.class);
    target.mBanlance = Utils.findRequiredViewAsType(source, R.id.banlance, "field 'mBanlance'", TextView.class);
    target.mFrozen = Utils.findRequiredViewAsType(source, R.id.frozen, "field 'mFrozen'", TextView.class);
    target.mWithdrawn = Utils.findRequiredViewAsType(source, R.id.withdrawn, "field 'mWithdrawn'", TextView.class);
    target.mNumber = Utils.findRequiredViewAsType(source, R.id.number, "field 'mNumber'", TextView.class);
    target.mFailure = Utils.findRequiredViewAsType(source, R.id.failure, "field 'mFailure'", TextView.class);
    // Plain lookup, since these views are used only for their click listener and never stored on
    // the activity.
    view = Utils.findRequiredView(source, R.id.frozen_text, "method 'onViewClicked'");
    frozenTextView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its reset is posted back to the
    // main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed along so onViewClicked can switch on its id.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.failed_text, "method 'onViewClicked'");
    failedTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.with_draw_layout, "method 'onViewClicked'");
    withDrawLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.transaction_record, "method 'onViewClicked'");
    transactionRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call fails at the check above.
    this.target = null;

    target.title = null;
    target.toolbar = null;
    target.mTotal = null;
    target.mBanlance = null;
    target.mFrozen = null;
    target.mWithdrawn = null;
    target.mNumber = null;
    target.mFailure = null;

    // Removing the listener drops the anonymous class's reference back to the activity.
    frozenTextView.setOnClickListener(null);
    frozenTextView = null;
    failedTextView.setOnClickListener(null);
    failedTextView = null;
    withDrawLayoutView.setOnClickListener(null);
    withDrawLayoutView = null;
    transactionRecordView.setOnClickListener(null);
    transactionRecordView = null;
  }
}
