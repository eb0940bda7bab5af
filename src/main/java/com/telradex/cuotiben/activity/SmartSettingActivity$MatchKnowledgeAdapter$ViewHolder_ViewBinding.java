/*
 * Finds the six views of one matched-topic row inside the row view and stores them in the
 * ViewHolder's fields, and unbind clears those fields again.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class SmartSettingActivity$MatchKnowledgeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SmartSettingActivity.MatchKnowledgeAdapter.ViewHolder target;

  /**
   * Each lookup uses findRequiredViewAsType, which throws if the id is missing from source or the
   * view is not of the given class. The quoted text names the field in that error.
   */
  @UiThread
  public SmartSettingActivity$MatchKnowledgeAdapter$ViewHolder_ViewBinding(SmartSettingActivity.MatchKnowledgeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    target.tvKnowledge = Utils.findRequiredViewAsType(source, R.id.tv_knowledge, "field 'tvKnowledge'", TextView.class);
    target.mTopicView = Utils.findRequiredViewAsType(source, R.id.iv_topic_image, "field 'mTopicView'", ImageView.class);
    target.mTopicView1 = Utils.findRequiredViewAsType(source, R.id.iv_topic_image1, "field 'mTopicView1'", ImageView.class);
    target.mTopicView2 = Utils.findRequiredViewAsType(source, R.id.iv_topic_image2, "field 'mTopicView2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartSettingActivity.MatchKnowledgeAdapter.ViewHolder target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the row views be released once the holder is unbound.
    target.tvPosition = null;
    target.tvCreateTime = null;
    target.tvKnowledge = null;
    target.mTopicView = null;
    target.mTopicView1 = null;
    target.mTopicView2 = null;
  }
}
