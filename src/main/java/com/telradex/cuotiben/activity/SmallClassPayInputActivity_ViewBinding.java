/*
 * Connects a SmallClassPayInputActivity to its layout. The constructor looks up each required view
 * by resource id and casts it into the activity's fields. It routes clicks on five views (the
 * class, time, date, confirm-pay and gender rows) to the activity's single onViewClicked(View).
 * Those five clickable views are also held in this object's own fields so unbind can detach their
 * listeners later. unbind may run once, and afterwards the activity's view fields are null.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class SmallClassPayInputActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private SmallClassPayInputActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the time, date, confirm-pay and
   * gender fields below serve the same purpose.
   */
  private View classLayoutView;

  private View timeLayoutView;

  private View dateLayoutView;

  private View confirmPayView;

  private View genderLayoutView;

  /**
   * Binds against the window's decor view, so setContentView must already have run, or the
   * required lookups below throw.
   */
  @UiThread
  public SmallClassPayInputActivity_ViewBinding(SmallClassPayInputActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmallClassPayInputActivity_ViewBinding(final SmallClassPayInputActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has another type;
    // the quoted text names the field in that error message.
    target.mSmallClassName = Utils.findRequiredViewAsType(source, R.id.small_class_name, "field 'mSmallClassName'", TextView.class);
    target.mSmallClassPrice = Utils.findRequiredViewAsType(source, R.id.small_class_price, "field 'mSmallClassPrice'", TextView.class);
    target.mEtStuName = Utils.findRequiredViewAsType(source, R.id.et_stu_name, "field 'mEtStuName'", EditText.class);
    target.mEtStuPhonenumber = Utils.findRequiredViewAsType(source, R.id.et_stu_phonenumber, "field 'mEtStuPhonenumber'", EditText.class);
    target.mConfirmMoney = Utils.findRequiredViewAsType(source, R.id.confirm_money, "field 'mConfirmMoney'", TextView.class);
    target.mTvClass = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'mTvClass'", TextView.class);
    // The view is looked up untyped first because it both fills the field and gets a listener;
    // castView then checks that it is a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.class_layout, "field 'mClassLayout' and method 'onViewClicked'");
    target.mClassLayout = Utils.castView(view, R.id.class_layout, "field 'mClassLayout'", RelativeLayout.class);
    classLayoutView = view;
    // A debouncing listener drops a rapid repeat tap instead of handling it twice, and the one
    // shared handler receives the clicked view as v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.time_layout, "field 'mTimeLayout' and method 'onViewClicked'");
    target.mTimeLayout = Utils.castView(view, R.id.time_layout, "field 'mTimeLayout'", RelativeLayout.class);
    timeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.date_layout, "field 'mDateLayout' and method 'onViewClicked'");
    target.mDateLayout = Utils.castView(view, R.id.date_layout, "field 'mDateLayout'", RelativeLayout.class);
    dateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtStuPresenterPhone = Utils.findRequiredViewAsType(source, R.id.et_stu_presenterPhone, "field 'mEtStuPresenterPhone'", EditText.class);
    target.mPresenterLayout = Utils.findRequiredViewAsType(source, R.id.presenter_layout, "field 'mPresenterLayout'", LinearLayout.class);
    target.mTvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'mTvGender'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.confirm_pay, "field 'mConfirmPay' and method 'onViewClicked'");
    target.mConfirmPay = Utils.castView(view, R.id.confirm_pay, "field 'mConfirmPay'", TextView.class);
    confirmPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRgSelectPayWay = Utils.findRequiredViewAsType(source, R.id.rg_select_pay_way, "field 'mRgSelectPayWay'", RadioGroup.class);
    // The gender row gets a click listener but no field on the activity; its text is shown through
    // mTvGender.
    view = Utils.findRequiredView(source, R.id.gender_layout, "method 'onViewClicked'");
    genderLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallClassPayInputActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the bound views.
    target.mSmallClassName = null;
    target.mSmallClassPrice = null;
    target.mEtStuName = null;
    target.mEtStuPhonenumber = null;
    target.mConfirmMoney = null;
    target.mTvClass = null;
    target.mClassLayout = null;
    target.mTvTime = null;
    target.mTimeLayout = null;
    target.mTvDate = null;
    target.mDateLayout = null;
    target.mEtStuPresenterPhone = null;
    target.mPresenterLayout = null;
    target.mTvGender = null;
    target.mTitle = null;
    target.mToolbar = null;
    target.mConfirmPay = null;
    target.mRgSelectPayWay = null;

    // The anonymous listeners capture target, so leaving them on the views would keep the activity
    // reachable from the view tree; each one is removed before this object's reference to its view
    // is dropped.
    classLayoutView.setOnClickListener(null);
    classLayoutView = null;
    timeLayoutView.setOnClickListener(null);
    timeLayoutView = null;
    dateLayoutView.setOnClickListener(null);
    dateLayoutView = null;
    confirmPayView.setOnClickListener(null);
    confirmPayView = null;
    genderLayoutView.setOnClickListener(null);
    genderLayoutView = null;
  }
}
