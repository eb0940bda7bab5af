/*
 * Connects SubClassShopActivity's annotated fields to views in its layout and routes clicks on the
 * recommend, consult and pay-now views to onViewClicked. The constructor looks up each view by id
 * and throws if one is missing or of the wrong type. unbind clears those fields and listeners and
 * may run once.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.CustomWebView;
import com.telradex.cuotiben.view.SwipeRefreshLayout;

public class SubClassShopActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses this to detect a second call.
   */
  private SubClassShopActivity target;

  /**
   * The three clickable views are kept so unbind can detach their listeners.
   */
  private View viewRecommend;

  private View viewConsult;

  private View viewPayNow;

  /**
   * Looks views up in the window's decor view, so setContentView must run before binding, as
   * onCreate does.
   */
  @UiThread
  public SubClassShopActivity_ViewBinding(SubClassShopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubClassShopActivity_ViewBinding(final SubClassShopActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.toolbarConfirm = Utils.findRequiredViewAsType(source, R.id.toolbar_confirm, "field 'toolbarConfirm'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", CustomWebView.class);
    target.bottomBtnContainer = Utils.findRequiredViewAsType(source, R.id.bottom_btn_container, "field 'bottomBtnContainer'", LinearLayout.class);
    target.btnJoinClass = Utils.findRequiredViewAsType(source, R.id.join_class, "field 'btnJoinClass'", TextView.class);
    target.btnViewUserPC = Utils.findRequiredViewAsType(source, R.id.view_use_pc, "field 'btnViewUserPC'", TextView.class);
    target.viewRecard = Utils.findRequiredViewAsType(source, R.id.view_recard, "field 'viewRecard'", TextView.class);
    target.mBottomBtnPayContainer = Utils.findRequiredViewAsType(source, R.id.bottom_btn_pay_container, "field 'mBottomBtnPayContainer'", LinearLayout.class);
    // The recommend view is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.recommend, "field 'mRecommend' and method 'onViewClicked'");
    target.mRecommend = Utils.castView(view, R.id.recommend, "field 'mRecommend'", TextView.class);
    viewRecommend = view;
    // The debouncing listener collapses rapid repeated clicks into a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.consult, "method 'onViewClicked'");
    viewConsult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_now, "method 'onViewClicked'");
    viewPayNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubClassShopActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbarConfirm = null;
    target.toolbar = null;
    target.swipeRefreshLayout = null;
    target.mWebView = null;
    target.bottomBtnContainer = null;
    target.btnJoinClass = null;
    target.btnViewUserPC = null;
    target.viewRecard = null;
    target.mBottomBtnPayContainer = null;
    target.mRecommend = null;

    // Removing the listeners stops the views from keeping references to the activity.
    viewRecommend.setOnClickListener(null);
    viewRecommend = null;
    viewConsult.setOnClickListener(null);
    viewConsult = null;
    viewPayNow.setOnClickListener(null);
    viewPayNow = null;
  }
}
