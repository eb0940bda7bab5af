/*
 * Binds the learning-report fragment's view fields to views found under a given root view, and
 * releases them later. The constructor uses ButterKnife's Utils to look up each required view by
 * id and type, and the lookup fails if a view is missing or has another type. unbind clears the
 * same five fields.
 */
package com.telradex.cuotiben.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.TopicTrendView;

public class LearnReportFragment_ViewBinding implements Unbinder {
  private LearnReportFragment target;

  @UiThread
  public LearnReportFragment_ViewBinding(LearnReportFragment target, View source) {
    this.target = target;

    // Each lookup passes a description naming its field, so a failed lookup reports which field
    // could not be bound.
    target.tvTopicTrendTitle = Utils.findRequiredViewAsType(source, R.id.tv_30_day_topic_trend, "field 'tvTopicTrendTitle'", TextView.class);
    target.examTrendView = Utils.findRequiredViewAsType(source, R.id.view_exam_trend, "field 'examTrendView'", TopicTrendView.class);
    target.overallTrendView = Utils.findRequiredViewAsType(source, R.id.view_all_trend, "field 'overallTrendView'", TopicTrendView.class);
    target.latelyTopicTrend = Utils.findRequiredViewAsType(source, R.id.view_30_day_topic_trend, "field 'latelyTopicTrend'", TopicTrendView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LearnReportFragment target = this.target;
    // target is cleared on the first call, so a second unbind on the same binding throws instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTopicTrendTitle = null;
    target.examTrendView = null;
    target.overallTrendView = null;
    target.latelyTopicTrend = null;
    target.recyclerView = null;
  }
}
