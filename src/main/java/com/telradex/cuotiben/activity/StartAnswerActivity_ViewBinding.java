/*
 * Binds StartAnswerActivity's title, current-position text, previous and next buttons, and view
 * pager from a view tree, using Butter Knife helpers. It routes clicks on the two buttons and on
 * the look-answer text to the activity's onClick through debouncing listeners. The three clicked
 * views are kept so unbind can detach their listeners. unbind clears the activity's bound fields
 * and may be called only once per binding.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.NoSlidingViewPager;

public class StartAnswerActivity_ViewBinding implements Unbinder {
  private StartAnswerActivity target;

  private View lastTopicView;

  private View nextTopicView;

  private View lookAnswerInfoView;

  @UiThread
  public StartAnswerActivity_ViewBinding(StartAnswerActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartAnswerActivity_ViewBinding(final StartAnswerActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent or the view has the wrong type; the quoted
    // text names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvCurPosition = Utils.findRequiredViewAsType(source, R.id.tv_current_pos, "field 'tvCurPosition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_last_topic, "field 'btnLastTopic' and method 'onClick'");
    target.btnLastTopic = Utils.castView(view, R.id.btn_last_topic, "field 'btnLastTopic'", Button.class);
    lastTopicView = view;
    // The debouncing listener ignores repeat clicks until it re-enables itself on a later
    // main-loop pass, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next_topic, "field 'btnNextTopic' and method 'onClick'");
    target.btnNextTopic = Utils.castView(view, R.id.btn_next_topic, "field 'btnNextTopic'", Button.class);
    nextTopicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NoSlidingViewPager.class);
    // Bound only for its click; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.tv_look_answer_info, "method 'onClick'");
    lookAnswerInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StartAnswerActivity target = this.target;
    // A second call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvCurPosition = null;
    target.btnLastTopic = null;
    target.btnNextTopic = null;
    target.viewPager = null;

    // Listeners are detached through the stored views because the activity fields for the buttons
    // were already nulled above.
    lastTopicView.setOnClickListener(null);
    lastTopicView = null;
    nextTopicView.setOnClickListener(null);
    nextTopicView = null;
    lookAnswerInfoView.setOnClickListener(null);
    lookAnswerInfoView = null;
  }
}
