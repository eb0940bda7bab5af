/*
 * Fills the view fields of a BaseRefreshRecycleViewActivity by looking up each id under a source
 * view, and empties them again on unbind. Each lookup requires the view to exist and to have the
 * stated class. The string passed with it names the field in the error raised when that check
 * fails. unbind may run only once.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.SwipeRefreshLayout;

public class BaseRefreshRecycleViewActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields are filled. It is null after unbind, which is how a second
   * unbind is detected.
   */
  private BaseRefreshRecycleViewActivity target;

  /**
   * With no source given, the lookup starts from the activity's decor view, so the content view
   * must already be set.
   */
  @UiThread
  public BaseRefreshRecycleViewActivity_ViewBinding(BaseRefreshRecycleViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseRefreshRecycleViewActivity_ViewBinding(BaseRefreshRecycleViewActivity target,
      View source) {
    this.target = target;

    // Each call fails if the id is missing or the view has another class. No field is left
    // silently null.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mToolbarConfirm = Utils.findRequiredViewAsType(source, R.id.toolbar_confirm, "field 'mToolbarConfirm'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseRefreshRecycleViewActivity target = this.target;
    // A second unbind throws instead of passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so this binding no longer holds the
    // activity.
    this.target = null;

    target.mTitle = null;
    target.mToolbarConfirm = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyView = null;
  }
}
