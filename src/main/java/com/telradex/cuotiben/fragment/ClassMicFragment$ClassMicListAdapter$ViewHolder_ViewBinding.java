/*
 * Connects one micro-course list row to ClassMicFragment.ClassMicListAdapter.ViewHolder. The
 * constructor finds eleven views by id in the row root and stores each one in the holder, cast to
 * its field type. unbind later nulls those same fields. The two calls pair one to one: unbind
 * clears the stored target before nulling, so any later call throws IllegalStateException.
 */
package com.telradex.cuotiben.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class ClassMicFragment$ClassMicListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private ClassMicFragment.ClassMicListAdapter.ViewHolder target;

  @UiThread
  public ClassMicFragment$ClassMicListAdapter$ViewHolder_ViewBinding(
    ClassMicFragment.ClassMicListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing
    // from the row or the view is not of the given class. A layout change therefore fails here
    // instead of showing up as a null field later.
    target.tvMicroCourseName = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'tvMicroCourseName'", TextView.class);
    target.tvSubjectAndKnowledge = Utils.findRequiredViewAsType(source, R.id.subject_name_and_knowledge, "field 'tvSubjectAndKnowledge'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'tvCreateTime'", TextView.class);
    target.mTvCreateName = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'mTvCreateName'", TextView.class);
    target.tvVideoDescribe = Utils.findRequiredViewAsType(source, R.id.item_tv_describe, "field 'tvVideoDescribe'", TextView.class);
    target.ivVideoImage = Utils.findRequiredViewAsType(source, R.id.iv_video_image, "field 'ivVideoImage'", ImageView.class);
    target.ivVideoImage1 = Utils.findRequiredViewAsType(source, R.id.iv_video_image1, "field 'ivVideoImage1'", ImageView.class);
    target.ivVideoImage2 = Utils.findRequiredViewAsType(source, R.id.iv_video_image2, "field 'ivVideoImage2'", ImageView.class);
    target.mScoreBar = Utils.findRequiredViewAsType(source, R.id.item_score_bar, "field 'mScoreBar'", RatingBar.class);
    target.mTvNoScore = Utils.findRequiredViewAsType(source, R.id.tv_show_no_score, "field 'mTvNoScore'", TextView.class);
    target.mLlRatingBarLayout = Utils.findRequiredViewAsType(source, R.id.ll_ratingbar_layout, "field 'mLlRatingBarLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassMicFragment.ClassMicListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each holder field drops the holder's references to the row's views.
    target.tvMicroCourseName = null;
    target.tvSubjectAndKnowledge = null;
    target.tvCreateTime = null;
    target.mTvCreateName = null;
    target.tvVideoDescribe = null;
    target.ivVideoImage = null;
    target.ivVideoImage1 = null;
    target.ivVideoImage2 = null;
    target.mScoreBar = null;
    target.mTvNoScore = null;
    target.mLlRatingBarLayout = null;
  }
}
