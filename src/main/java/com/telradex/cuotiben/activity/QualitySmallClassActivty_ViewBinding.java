/*
 * Fills the three view fields of QualitySmallClassActivty and attaches a click handler to
 * toolbar_confirm that calls onViewClicked. unbind clears the fields and removes that handler,
 * which is why the clicked view is kept in viewSource. The lookups are required, so a missing id
 * fails at bind time.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class QualitySmallClassActivty_ViewBinding implements Unbinder {
  private QualitySmallClassActivty target;

  /**
   * Kept only so that unbind can remove the click listener from this view.
   */
  private View viewSource;

  @UiThread
  public QualitySmallClassActivty_ViewBinding(QualitySmallClassActivty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QualitySmallClassActivty_ViewBinding(final QualitySmallClassActivty target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.toolbar_confirm, "field 'mToolbarConfirm' and method 'onViewClicked'");
    target.mToolbarConfirm = Utils.castView(view, R.id.toolbar_confirm, "field 'mToolbarConfirm'", TextView.class);
    viewSource = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // finished, so a fast double tap opens the share dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QualitySmallClassActivty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarConfirm = null;
    target.mToolbar = null;
    target.mTitle = null;

    // Removing the listener drops the view's reference to the activity held by the anonymous
    // handler.
    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
