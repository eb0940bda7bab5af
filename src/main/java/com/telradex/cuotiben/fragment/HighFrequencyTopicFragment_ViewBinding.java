/*
 * Attaches HighFrequencyTopicFragment's recyclerView field to the layout view with id
 * recycler_view, failing if it is absent or not a RecyclerView. unbind clears that field and may
 * be called only once.
 */
package com.telradex.cuotiben.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class HighFrequencyTopicFragment_ViewBinding implements Unbinder {
  private HighFrequencyTopicFragment target;

  @UiThread
  public HighFrequencyTopicFragment_ViewBinding(HighFrequencyTopicFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HighFrequencyTopicFragment target = this.target;
    // Throws on a second unbind, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
