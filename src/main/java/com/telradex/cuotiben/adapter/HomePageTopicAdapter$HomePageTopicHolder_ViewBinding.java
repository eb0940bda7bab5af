/*
 * Connects a HomePageTopicAdapter.HomePageTopicHolder to its layout by looking up, by id, the
 * knowledge-point text, the time text, the topic image, the top layout and the empty-state layout.
 * unbind() releases those references. The last two are bound as plain Views, since the adapter
 * changes only their visibility.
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

public class HomePageTopicAdapter$HomePageTopicHolder_ViewBinding implements Unbinder {
  private HomePageTopicAdapter.HomePageTopicHolder target;

  @UiThread
  public HomePageTopicAdapter$HomePageTopicHolder_ViewBinding(
      HomePageTopicAdapter.HomePageTopicHolder target, View source) {
    this.target = target;

    target.tvKnowlege = Utils.findRequiredViewAsType(source, R.id.tv_knowlege, "field 'tvKnowlege'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivTopicImage = Utils.findRequiredViewAsType(source, R.id.iv_topic_image, "field 'ivTopicImage'", ImageView.class);
    // findRequiredView throws when the id is missing, so the layout must contain every view listed
    // here.
    target.topLayout = Utils.findRequiredView(source, R.id.item_home_page_topic_top_layout, "field 'topLayout'");
    target.noTopicLayout = Utils.findRequiredView(source, R.id.no_topic_layout, "field 'noTopicLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageTopicAdapter.HomePageTopicHolder target = this.target;
    // Unbinding twice fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvKnowlege = null;
    target.tvTime = null;
    target.ivTopicImage = null;
    target.topLayout = null;
    target.noTopicLayout = null;
  }
}
