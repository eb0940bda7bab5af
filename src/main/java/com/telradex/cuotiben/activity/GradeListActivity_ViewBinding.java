/*
 * Binds the grade list activity's confirm TextView, toolbar, ListView and title from its view
 * tree, and nulls them in unbind. Each lookup is by id with a type cast, and a view that is
 * missing or of the wrong type throws during construction.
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

public class GradeListActivity_ViewBinding implements Unbinder {
  private GradeListActivity target;

  @UiThread
  public GradeListActivity_ViewBinding(GradeListActivity target) {
    // Searches the whole window content, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GradeListActivity_ViewBinding(GradeListActivity target, View source) {
    this.target = target;

    target.mToolbarConfirm = Utils.findRequiredViewAsType(source, R.id.toolbar_confirm, "field 'mToolbarConfirm'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", ListView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GradeListActivity target = this.target;
    // The target is cleared on the first call, so unbinding twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarConfirm = null;
    target.mToolbar = null;
    target.mListview = null;
    target.mTitle = null;
  }
}
