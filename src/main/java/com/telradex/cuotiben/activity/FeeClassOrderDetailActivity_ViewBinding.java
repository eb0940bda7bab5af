/*
 * Binds the order-detail activity's title TextView and toolbar from its view tree and releases
 * them again in unbind. Either view is looked up by id and cast, and a missing or mistyped view
 * throws when the binding is constructed.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class FeeClassOrderDetailActivity_ViewBinding implements Unbinder {
  private FeeClassOrderDetailActivity target;

  @UiThread
  public FeeClassOrderDetailActivity_ViewBinding(FeeClassOrderDetailActivity target) {
    // Uses the window's decor view as the root, so both ids are searched in the whole content of
    // the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeeClassOrderDetailActivity_ViewBinding(FeeClassOrderDetailActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeeClassOrderDetailActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
  }
}
