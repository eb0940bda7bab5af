package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class ReplayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReplayAdapter.ViewHolder target;

  @UiThread
  public ReplayAdapter$ViewHolder_ViewBinding(ReplayAdapter.ViewHolder target, View source) {
    // Finds the replay row's image container, title and subtitle by id and assigns them to the
    // ReplayAdapter.ViewHolder fields; the constructor throws, naming the field, if any id is
    // missing or has a different view type.
    this.target = target;

    target.replayImage = Utils.findRequiredViewAsType(source, R.id.replay_image, "field 'replayImage'", FrameLayout.class);
    target.replayTitle = Utils.findRequiredViewAsType(source, R.id.replay_title, "field 'replayTitle'", TextView.class);
    target.replaySubtitle = Utils.findRequiredViewAsType(source, R.id.replay_subtitle, "field 'replaySubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplayAdapter.ViewHolder target = this.target;
    // Bindings can be cleared only once; unbind nulls the target first and then the holder's three
    // view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.replayImage = null;
    target.replayTitle = null;
    target.replaySubtitle = null;
  }
}
