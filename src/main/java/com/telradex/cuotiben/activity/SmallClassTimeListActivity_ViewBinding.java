/*
 * Binds SmallClassTimeListActivity's toolbar, list and title views from its layout and routes
 * debounced clicks on the toolbar confirm view to onViewClicked(). unbind clears those fields and
 * the listener, and it may run only once.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class SmallClassTimeListActivity_ViewBinding implements Unbinder {
  private SmallClassTimeListActivity target;

  /**
   * Kept so unbind can detach the click listener, which captures target.
   */
  private View toolbarConfirmView;

  @UiThread
  public SmallClassTimeListActivity_ViewBinding(SmallClassTimeListActivity target) {
    // Uses the decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmallClassTimeListActivity_ViewBinding(final SmallClassTimeListActivity target,
      View source) {
    this.target = target;

    View view;
    // This required lookup throws if toolbar_confirm is absent from source.
    view = Utils.findRequiredView(source, R.id.toolbar_confirm, "field 'mToolbarConfirm' and method 'onViewClicked'");
    target.mToolbarConfirm = Utils.castView(view, R.id.toolbar_confirm, "field 'mToolbarConfirm'", TextView.class);
    toolbarConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", ListView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallClassTimeListActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarConfirm = null;
    target.mToolbar = null;
    target.mListview = null;
    target.mTitle = null;

    // Removing the listener stops the view from keeping the activity reachable through the
    // captured target.
    toolbarConfirmView.setOnClickListener(null);
    toolbarConfirmView = null;
  }
}
