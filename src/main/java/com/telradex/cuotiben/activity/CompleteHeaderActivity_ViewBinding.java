/*
 * Wires CompleteHeaderActivity to its layout: each annotated field is looked up by id, and the
 * confirm icon gets a click listener that calls onViewClicked.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class CompleteHeaderActivity_ViewBinding implements Unbinder {
  private CompleteHeaderActivity target;

  private View confirmView;

  @UiThread
  public CompleteHeaderActivity_ViewBinding(CompleteHeaderActivity target) {
    // Searches the window's decor view, so all four ids must be present in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompleteHeaderActivity_ViewBinding(final CompleteHeaderActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has the wrong type, and the message
    // names the field.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_confirm, "field 'mIvConfirm' and method 'onViewClicked'");
    target.mIvConfirm = Utils.castView(view, R.id.iv_confirm, "field 'mIvConfirm'", ImageView.class);
    // Kept so unbind can remove the listener later.
    confirmView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap opens the sheet
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'mHeaderView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompleteHeaderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mIvConfirm = null;
    target.mToolbar = null;
    target.mHeaderView = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
