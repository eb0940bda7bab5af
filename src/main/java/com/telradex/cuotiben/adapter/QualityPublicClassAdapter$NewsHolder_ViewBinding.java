/*
 * Fills and clears the three view fields of QualityPublicClassAdapter.NewsHolder for ButterKnife.
 * These are an icon ImageView and the title and time TextViews, each found by id in the item view.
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

public class QualityPublicClassAdapter$NewsHolder_ViewBinding implements Unbinder {
  private QualityPublicClassAdapter.NewsHolder target;

  @UiThread
  public QualityPublicClassAdapter$NewsHolder_ViewBinding(
      QualityPublicClassAdapter.NewsHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the item layout or belongs to a view of another
    // type.
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QualityPublicClassAdapter.NewsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call throws.
    this.target = null;

    target.mIvIcon = null;
    target.mTvTitle = null;
    target.mTvTime = null;
  }
}
