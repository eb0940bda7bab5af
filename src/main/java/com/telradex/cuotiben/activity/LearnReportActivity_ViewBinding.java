/*
 * Binds LearnReportActivity's annotated fields to views found by id and forwards clicks on the
 * three figure TextViews to the activity's onClick. The one-argument constructor searches the
 * window's decor view. unbind clears every bound field and click listener, and throws if it is
 * called a second time.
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
import com.telradex.cuotiben.view.CircleImageView;

public class LearnReportActivity_ViewBinding implements Unbinder {
  private LearnReportActivity target;

  /**
   * These views are kept only so unbind can remove the click listeners set on them.
   */
  private View examScoreView;
  private View classRankView;
  private View allScoreView;

  @UiThread
  public LearnReportActivity_ViewBinding(LearnReportActivity target) {
    // Uses the whole window as the search root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LearnReportActivity_ViewBinding(final LearnReportActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the field if the id is missing or the view
    // has the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header_icon, "field 'ivHeader'", CircleImageView.class);
    target.tvStuName = Utils.findRequiredViewAsType(source, R.id.tv_stu_name, "field 'tvStuName'", TextView.class);
    target.tvStuGrade = Utils.findRequiredViewAsType(source, R.id.tv_stu_grade, "field 'tvStuGrade'", TextView.class);
    // These three views need both a field and a click handler, so they are found once and then
    // cast, which gives one lookup per id.
    view = Utils.findRequiredView(source, R.id.tv_exam_score, "field 'tvExamScore' and method 'onClick'");
    target.tvExamScore = Utils.castView(view, R.id.tv_exam_score, "field 'tvExamScore'", TextView.class);
    examScoreView = view;
    // The debouncing listener turns rapid repeated taps into a single onClick call, so one tap
    // shows one toast.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_class_rank, "field 'tvClassRank' and method 'onClick'");
    target.tvClassRank = Utils.castView(view, R.id.tv_class_rank, "field 'tvClassRank'", TextView.class);
    classRankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all_score, "field 'tvAllScore' and method 'onClick'");
    target.tvAllScore = Utils.castView(view, R.id.tv_all_score, "field 'tvAllScore'", TextView.class);
    allScoreView = view;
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
    LearnReportActivity target = this.target;
    // Clearing target first means a second unbind call throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.ivHeader = null;
    target.tvStuName = null;
    target.tvStuGrade = null;
    target.tvExamScore = null;
    target.tvClassRank = null;
    target.tvAllScore = null;

    // Removing the listeners drops their references to the activity held by the views.
    examScoreView.setOnClickListener(null);
    examScoreView = null;
    classRankView.setOnClickListener(null);
    classRankView = null;
    allScoreView.setOnClickListener(null);
    allScoreView = null;
  }
}
