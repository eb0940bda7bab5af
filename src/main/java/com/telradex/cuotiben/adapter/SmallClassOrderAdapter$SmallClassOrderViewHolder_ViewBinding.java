/*
 * Finds the five views of an order row (container, cover image, title, time and price) in the
 * source view, casts each to its expected type and stores it in the holder; unbind clears them.
 * unbind works once per binding, because the first call nulls the stored target and a second call
 * throws.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class SmallClassOrderAdapter$SmallClassOrderViewHolder_ViewBinding implements Unbinder {
  private SmallClassOrderAdapter.SmallClassOrderViewHolder target;

  @UiThread
  public SmallClassOrderAdapter$SmallClassOrderViewHolder_ViewBinding(
      SmallClassOrderAdapter.SmallClassOrderViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: if the id is absent or the view has another type, the call throws
    // and names the field in its message.
    target.orderContainer = Utils.findRequiredViewAsType(source, R.id.rl_small_class_order_container, "field 'orderContainer'", RelativeLayout.class);
    target.smallClassCover = Utils.findRequiredViewAsType(source, R.id.iv_order_image, "field 'smallClassCover'", ImageView.class);
    target.orderTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'orderTitle'", TextView.class);
    target.orderTime = Utils.findRequiredViewAsType(source, R.id.tv_class_time, "field 'orderTime'", TextView.class);
    target.orderPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'orderPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallClassOrderAdapter.SmallClassOrderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderContainer = null;
    target.smallClassCover = null;
    target.orderTitle = null;
    target.orderTime = null;
    target.orderPrice = null;
  }
}
