/*
 * Wires the four views of one score-rank row into its ViewHolder's fields, and clears them again.
 * The constructor looks up each view by id under the row's root view and casts it to the field's
 * type. unbind drops the holder reference before nulling the fields, so a second call throws.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.CircleImageView;

public class ExamScoreRankActivity$ExamScoreRankAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExamScoreRankActivity.ExamScoreRankAdapter.ViewHolder target;

  @UiThread
  public ExamScoreRankActivity$ExamScoreRankAdapter$ViewHolder_ViewBinding(ExamScoreRankActivity.ExamScoreRankAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, if the id is not found under
    // source or the view is the wrong type.
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header_icon, "field 'ivHeader'", CircleImageView.class);
    target.tvPupilName = Utils.findRequiredViewAsType(source, R.id.tv_pupil_name, "field 'tvPupilName'", TextView.class);
    target.tvExamScore = Utils.findRequiredViewAsType(source, R.id.tv_pupil_exam_score, "field 'tvExamScore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamScoreRankActivity.ExamScoreRankAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPosition = null;
    target.ivHeader = null;
    target.tvPupilName = null;
    target.tvExamScore = null;
  }
}
