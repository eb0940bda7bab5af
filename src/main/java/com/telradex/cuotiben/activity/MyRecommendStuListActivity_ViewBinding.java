/*
 * Fills the four view fields of MyRecommendStuListActivity from its layout and clears them again
 * on unbind. The one-argument constructor searches the window's decor view, while the two-argument
 * one searches any given root view. A required id that is absent from the layout makes the lookup
 * fail at bind time, not later at first use.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class MyRecommendStuListActivity_ViewBinding implements Unbinder {
  private MyRecommendStuListActivity target;

  @UiThread
  public MyRecommendStuListActivity_ViewBinding(MyRecommendStuListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyRecommendStuListActivity_ViewBinding(MyRecommendStuListActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", ListView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view_layout, "field 'mEmptyView'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRecommendStuListActivity target = this.target;
    // unbind may run only once; because target is nulled below, a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mListview = null;
    target.mEmptyView = null;
    target.mTitle = null;
  }
}
