/*
 * Attaches a topic row holder's three TextView fields (position, knowledge point and HTML content)
 * to views in its row layout by id, and clears them on unbind. The constructor fails when any of
 * the three ids is absent or is not a TextView. unbind works once; a second call throws because
 * the stored target has already been set to null.
 */
package com.telradex.cuotiben.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class HighFrequencyTopicFragment$HighFrequencyTopicAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HighFrequencyTopicFragment.HighFrequencyTopicAdapter.ViewHolder target;

  @UiThread
  public HighFrequencyTopicFragment$HighFrequencyTopicAdapter$ViewHolder_ViewBinding(HighFrequencyTopicFragment.HighFrequencyTopicAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches only the given row view, so ids are resolved within that single row.
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.tvKnowledge = Utils.findRequiredViewAsType(source, R.id.tv_knowledge, "field 'tvKnowledge'", TextView.class);
    target.tvHtmlContent = Utils.findRequiredViewAsType(source, R.id.tv_html_content, "field 'tvHtmlContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HighFrequencyTopicFragment.HighFrequencyTopicAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPosition = null;
    target.tvKnowledge = null;
    target.tvHtmlContent = null;
  }
}
