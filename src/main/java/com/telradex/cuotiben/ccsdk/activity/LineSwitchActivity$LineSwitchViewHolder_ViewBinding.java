/*
 * Binds the RecyclerView with id id_lines from a root view into a LineSwitchViewHolder's mLines
 * field, and clears that field again on unbind.
 */
package com.telradex.cuotiben.ccsdk.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public final class LineSwitchActivity$LineSwitchViewHolder_ViewBinding implements Unbinder {
  private LineSwitchActivity.LineSwitchViewHolder target;

  @UiThread
  public LineSwitchActivity$LineSwitchViewHolder_ViewBinding(
      LineSwitchActivity.LineSwitchViewHolder target, View source) {
    this.target = target;

    target.mLines = Utils.findRequiredViewAsType(source, R.id.id_lines, "field 'mLines'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LineSwitchActivity.LineSwitchViewHolder target = this.target;
    // A second unbind call throws because the first call nulled target, and the field reset runs
    // only after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLines = null;
  }
}
