/*
 * Resolves each annotated view of the activity from a root view and nulls the same fields in
 * unbind, so both lists must name the same fields. Both buttons share one click listener.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

/**
 * Looks up the views bound in CheckAnswerActivity and routes the submit and complete clicks to
 * its onClick.
 */
public class CheckAnswerActivity_ViewBinding implements Unbinder {
  private CheckAnswerActivity target;

  @UiThread
  public CheckAnswerActivity_ViewBinding(CheckAnswerActivity target) {
    // The window's decor view is the root, so this needs setContentView to have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckAnswerActivity_ViewBinding(final CheckAnswerActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType throws if the id is missing or the view is of another type, naming
    // the field in the message.
    target.tvAnswerTitle = Utils.findRequiredViewAsType(source, R.id.tv_answer_title, "field 'tvAnswerTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvWrong = Utils.findRequiredViewAsType(source, R.id.tv_wrong, "field 'tvWrong'", TextView.class);
    target.llCompleteContainer = Utils.findRequiredViewAsType(source, R.id.ll_complete_container, "field 'llCompleteContainer'", LinearLayout.class);
    target.llSubmitHwContainer = Utils.findRequiredViewAsType(source, R.id.ll_submit_hw_container, "field 'llSubmitHwContainer'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    // Butter Knife's debouncing listener drops rapid repeat clicks, so a double tap reaches
    // onClick once; onClick must tell the buttons apart by v's id.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    };
    Utils.findRequiredView(source, R.id.btn_submit_hw, "method 'onClick'").setOnClickListener(click);
    Utils.findRequiredView(source, R.id.btn_complete_hw, "method 'onClick'").setOnClickListener(click);
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is null once the bindings are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvAnswerTitle = null;
    target.recyclerView = null;
    target.tvRight = null;
    target.tvWrong = null;
    target.llCompleteContainer = null;
    target.llSubmitHwContainer = null;
    target.tvTitle = null;
    target = null;
  }
}
