/*
 * Fills ClassShopFragment's web view and placeholder image fields from the inflated layout, and
 * clears them again on unbind.
 */
package com.telradex.cuotiben.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class ClassShopFragment_ViewBinding implements Unbinder {
  private ClassShopFragment target;

  @UiThread
  public ClassShopFragment_ViewBinding(ClassShopFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, so
    // layout mismatches fail at bind time.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mNoShopView = Utils.findRequiredViewAsType(source, R.id.no_shop_view, "field 'mNoShopView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassShopFragment target = this.target;
    // A second unbind fails fast instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mNoShopView = null;
  }
}
