/*
 * Binds the nine views of a LearnReportDetailAdapter.ViewHolder by id when constructed, and unbind
 * sets each back to null. Each lookup throws if its id is missing from source, and all but
 * clImageContainer also throw if the view is not of the field's type. After unbind the binder
 * keeps no target, so a second unbind throws instead of running again.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.TopicTrendView;

public class LearnReportDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LearnReportDetailAdapter.ViewHolder target;

  @UiThread
  public LearnReportDetailAdapter$ViewHolder_ViewBinding(LearnReportDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvReportType = Utils.findRequiredViewAsType(source, R.id.tv_report_type, "field 'tvReportType'", TextView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
    target.tvReportContent = Utils.findRequiredViewAsType(source, R.id.tv_report_content, "field 'tvReportContent'", TextView.class);
    target.trendView = Utils.findRequiredViewAsType(source, R.id.trend_view, "field 'trendView'", TopicTrendView.class);
    target.llCustomView = Utils.findRequiredViewAsType(source, R.id.ll_add_custom_view, "field 'llCustomView'", LinearLayout.class);
    // Looked up as a plain View with no type check, so the image container may be any view class.
    target.clImageContainer = Utils.findRequiredView(source, R.id.cl_image_container, "field 'clImageContainer'");
    target.ivImage1 = Utils.findRequiredViewAsType(source, R.id.image_1, "field 'ivImage1'", ImageView.class);
    target.ivImage2 = Utils.findRequiredViewAsType(source, R.id.image_2, "field 'ivImage2'", ImageView.class);
    target.ivImage3 = Utils.findRequiredViewAsType(source, R.id.image_3, "field 'ivImage3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LearnReportDetailAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.tvReportType = null;
    target.tvRank = null;
    target.tvReportContent = null;
    target.trendView = null;
    target.llCustomView = null;
    target.clImageContainer = null;
    target.ivImage1 = null;
    target.ivImage2 = null;
    target.ivImage3 = null;
  }
}
