/*
 * Binds the four TextViews of a LearnReportAdapter.ViewHolder by view id as soon as it is
 * constructed, and unbind sets them back to null. Butter Knife's findRequiredViewAsType throws if
 * an id is absent from source or the view found is not a TextView, so the row layout must contain
 * all four ids.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class LearnReportAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LearnReportAdapter.ViewHolder target;

  @UiThread
  public LearnReportAdapter$ViewHolder_ViewBinding(LearnReportAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_report_title, "field 'itemTitle'", TextView.class);
    target.itemExamScore = Utils.findRequiredViewAsType(source, R.id.item_exam_score, "field 'itemExamScore'", TextView.class);
    target.itemClassRank = Utils.findRequiredViewAsType(source, R.id.item_class_rank, "field 'itemClassRank'", TextView.class);
    target.itemAllScore = Utils.findRequiredViewAsType(source, R.id.item_all_score, "field 'itemAllScore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LearnReportAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind reaches the null check above and throws.
    this.target = null;

    target.itemTitle = null;
    target.itemExamScore = null;
    target.itemClassRank = null;
    target.itemAllScore = null;
  }
}
