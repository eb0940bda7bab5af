/*
 * Fills a recommend row's holder with its icon, title and time views, each found by id and cast to
 * its type, and nulls them in unbind. A missing or wrongly typed view makes the constructor throw,
 * and a second unbind throws because the first clears the target.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class SmallClassRecommendAdapter$NewsHolder_ViewBinding implements Unbinder {
  private SmallClassRecommendAdapter.NewsHolder target;

  @UiThread
  public SmallClassRecommendAdapter$NewsHolder_ViewBinding(SmallClassRecommendAdapter.NewsHolder target,
      View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallClassRecommendAdapter.NewsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here is what the null check above detects on a repeated call.
    this.target = null;

    target.mIvIcon = null;
    target.mTvTitle = null;
    target.mTvTime = null;
  }
}
