/*
 * Binds SmallClassDetailNewActivity's four view fields by id and routes the look_pc and
 * to_small_class clicks to its onViewClicked through debouncing listeners. The one-argument
 * constructor searches the window's decor view; the two-argument one searches any given root.
 * Every lookup is required, so a layout missing one of these ids fails at bind time. unbind clears
 * the fields and detaches both listeners.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class SmallClassDetailNewActivity_ViewBinding implements Unbinder {
  private SmallClassDetailNewActivity target;

  /**
   * Kept only so unbind can detach their listeners.
   */
  private View lookPcView;
  private View toSmallClassView;

  @UiThread
  public SmallClassDetailNewActivity_ViewBinding(SmallClassDetailNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmallClassDetailNewActivity_ViewBinding(final SmallClassDetailNewActivity target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.look_pc, "method 'onViewClicked'");
    lookPcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_small_class, "method 'onViewClicked'");
    toSmallClassView = view;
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
    SmallClassDetailNewActivity target = this.target;
    // Nulling target before clearing makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.toolbar = null;
    target.mBottomLayout = null;
    target.mRecycleView = null;

    lookPcView.setOnClickListener(null);
    lookPcView = null;
    toSmallClassView.setOnClickListener(null);
    toSmallClassView = null;
  }
}
