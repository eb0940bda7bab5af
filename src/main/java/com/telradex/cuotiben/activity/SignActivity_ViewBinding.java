/*
 * Connects SignActivity's view fields and its click method to the views found under a root view.
 * The constructor assigns every field and gives sign_btn and stu_list_change debounced listeners
 * that both call onViewClicked. It keeps the target and the two clicked views so unbind can later
 * clear the fields and detach the listeners. Binding has to happen before any code reads the
 * fields, and unbind can run only once.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class SignActivity_ViewBinding implements Unbinder {
    private SignActivity target;

    private View signBtnView;

    private View stuListChangeView;

    @UiThread
    public SignActivity_ViewBinding(SignActivity target) {
        // Uses the window's decor view as the root, so every id must be present somewhere in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SignActivity_ViewBinding(final SignActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has the wrong type, so a
        // layout change surfaces here and not as a later null field.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // sign_btn is needed both as the mSignBtn field and as a click source, so it is found once
        // and then cast.
        view = Utils.findRequiredView(source, R.id.sign_btn, "field 'mSignBtn' and method 'onViewClicked'");
        target.mSignBtn = Utils.castView(view, R.id.sign_btn, "field 'mSignBtn'", ImageView.class);
        signBtnView = view;
        // Both listeners call the same method, which tells the views apart by their id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mSignCountTips = Utils.findRequiredViewAsType(source, R.id.sign_count_tips, "field 'mSignCountTips'", TextView.class);
        target.mGridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'mGridview'", GridView.class);
        target.mSignDays = Utils.findRequiredViewAsType(source, R.id.sign_days, "field 'mSignDays'", TextView.class);
        target.mSignWeeks = Utils.findRequiredViewAsType(source, R.id.sign_weeks, "field 'mSignWeeks'", TextView.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mStuListHeader = Utils.findRequiredViewAsType(source, R.id.stu_list_header, "field 'mStuListHeader'", TextView.class);
        // stu_list_change has no field; it is kept only so unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.stu_list_change, "method 'onViewClicked'");
        stuListChangeView = view;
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
        SignActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mToolbar = null;
        target.mSignBtn = null;
        target.mSignCountTips = null;
        target.mGridview = null;
        target.mSignDays = null;
        target.mSignWeeks = null;
        target.mAppBarLayout = null;
        target.mStuListHeader = null;

        // Detaching the listeners stops the views from calling a target that has already been
        // released.
        signBtnView.setOnClickListener(null);
        signBtnView = null;
        stuListChangeView.setOnClickListener(null);
        stuListChangeView = null;
    }
}
