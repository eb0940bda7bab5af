/*
 * Finds the five views of SmallClassExerciseActivity by id and assigns them to its fields, and
 * unbind sets them back to null. Every lookup is required, so a layout missing one of these ids
 * fails at bind time. No listeners are attached here. The one-argument constructor searches the
 * window's decor view.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class SmallClassExerciseActivity_ViewBinding implements Unbinder {
  private SmallClassExerciseActivity target;

  @UiThread
  public SmallClassExerciseActivity_ViewBinding(SmallClassExerciseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmallClassExerciseActivity_ViewBinding(SmallClassExerciseActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbarConfirm = Utils.findRequiredViewAsType(source, R.id.toolbar_confirm, "field 'toolbarConfirm'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.excrcise_tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.exercise_viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallClassExerciseActivity target = this.target;
    // target is cleared first, so calling unbind a second time throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.toolbarConfirm = null;
    target.toolbar = null;
    target.tabLayout = null;
    target.viewpager = null;
  }
}
