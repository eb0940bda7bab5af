/*
 * Binds ZoneAdActivity's four view fields to the views with matching ids, and clears those fields
 * again on unbind.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class ZoneAdActivity_ViewBinding implements Unbinder {
  private ZoneAdActivity target;

  @UiThread
  public ZoneAdActivity_ViewBinding(ZoneAdActivity target) {
    // With no source given, lookups run against the window's decor view, so they cover the whole
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZoneAdActivity_ViewBinding(ZoneAdActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing view or one of the wrong type stops binding with an
    // error naming the field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIvAd = Utils.findRequiredViewAsType(source, R.id.iv_ad, "field 'mIvAd'", ImageView.class);
    target.mIvQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'mIvQrCode'", ImageView.class);
    target.mFinalLayout = Utils.findRequiredViewAsType(source, R.id.final_layout, "field 'mFinalLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneAdActivity target = this.target;
    // A second unbind fails, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mIvAd = null;
    target.mIvQrCode = null;
    target.mFinalLayout = null;
  }
}
