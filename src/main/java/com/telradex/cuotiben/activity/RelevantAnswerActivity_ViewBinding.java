/*
 * Wires the activity's view fields to views found by id under a root view, and routes back-button
 * clicks to the activity's onClick through a debouncing listener. unbind undoes this by nulling
 * the fields and removing the listener. A second call to unbind throws, because the target
 * reference is already cleared.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class RelevantAnswerActivity_ViewBinding implements Unbinder {
  private RelevantAnswerActivity target;

  private View btnBackView;

  @UiThread
  public RelevantAnswerActivity_ViewBinding(RelevantAnswerActivity target) {
    // Uses the window's decor view as the root, so binding must happen after setContentView has
    // installed the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RelevantAnswerActivity_ViewBinding(final RelevantAnswerActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'tvBack' and method 'onClick'");
    target.tvBack = Utils.castView(view, R.id.btn_back, "field 'tvBack'", TextView.class);
    btnBackView = view;
    // The button view is also kept in btnBackView, so unbind can remove this listener later.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_mic_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelevantAnswerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.recyclerView = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
