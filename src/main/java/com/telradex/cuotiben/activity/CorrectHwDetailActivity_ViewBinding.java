/*
 * Connects CorrectHwDetailActivity's annotated view fields and its onClick method to views found
 * by id under a root view, which is the window's decor view by default. Each of the three buttons
 * gets a DebouncingOnClickListener that forwards to target.onClick. The button views are kept so
 * that unbind can detach their listeners. unbind clears the fields and listeners and may run only
 * once.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class CorrectHwDetailActivity_ViewBinding implements Unbinder {
  private CorrectHwDetailActivity target;

  /**
   * Button views kept only so that unbind can clear their click listeners.
   */
  private View lastTopicClickListener;
  private View nextTopicClickListener;
  private View selectTopicClickListener;

  @UiThread
  public CorrectHwDetailActivity_ViewBinding(CorrectHwDetailActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CorrectHwDetailActivity_ViewBinding(final CorrectHwDetailActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    View view;
    // The same view fills the btnLastTopic field and receives the click listener.
    view = Utils.findRequiredView(source, R.id.btn_last_topic, "field 'btnLastTopic' and method 'onClick'");
    target.btnLastTopic = Utils.castView(view, R.id.btn_last_topic, "field 'btnLastTopic'", Button.class);
    lastTopicClickListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next_topic, "field 'btnNextTopic' and method 'onClick'");
    target.btnNextTopic = Utils.castView(view, R.id.btn_next_topic, "field 'btnNextTopic'", Button.class);
    nextTopicClickListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The select button gets only a listener; no field is assigned for it.
    view = Utils.findRequiredView(source, R.id.btn_select_topic, "method 'onClick'");
    selectTopicClickListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CorrectHwDetailActivity target = this.target;
    // Nulling target first makes a second unbind call throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerView = null;
    target.viewPager = null;
    target.btnLastTopic = null;
    target.btnNextTopic = null;

    // Listeners are removed before the references are dropped.
    lastTopicClickListener.setOnClickListener(null);
    lastTopicClickListener = null;
    nextTopicClickListener.setOnClickListener(null);
    nextTopicClickListener = null;
    selectTopicClickListener.setOnClickListener(null);
    selectTopicClickListener = null;
  }
}
