/*
 * Binds the seven view fields of a HomePageMicroCourseHolder to child views of a micro-course item
 * layout, and later clears them. The constructor looks up each view by id in source. ButterKnife's
 * findRequiredViewAsType throws if a view is missing or has the wrong type. unbind nulls the
 * fields and may run only once per binding.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class HomePageMicroCourseAdapter$HomePageMicroCourseHolder_ViewBinding implements Unbinder {
  private HomePageMicroCourseAdapter.HomePageMicroCourseHolder target;

  @UiThread
  public HomePageMicroCourseAdapter$HomePageMicroCourseHolder_ViewBinding(HomePageMicroCourseAdapter.HomePageMicroCourseHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvKnowlege = Utils.findRequiredViewAsType(source, R.id.tv_knowlege, "field 'tvKnowlege'", TextView.class);
    target.ivTopicImage = Utils.findRequiredViewAsType(source, R.id.iv_topic_image, "field 'ivTopicImage'", ImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.item_tv_describe, "field 'tvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageMicroCourseAdapter.HomePageMicroCourseHolder target = this.target;
    // A second unbind fails here because the first one set target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields makes this binding single-use, whatever
    // happens to the holder afterwards.
    this.target = null;

    target.tvTitle = null;
    target.tvKnowlege = null;
    target.ivTopicImage = null;
    target.tvDate = null;
    target.tvRank = null;
    target.ratingBar = null;
    target.tvDesc = null;
  }
}
