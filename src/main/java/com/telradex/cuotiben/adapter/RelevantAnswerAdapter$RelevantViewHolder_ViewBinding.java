/*
 * Connects a RelevantAnswerAdapter.RelevantViewHolder to the views of its inflated item layout.
 * The constructor looks up three views by id and stores them in the holder's fields. unbind() sets
 * those fields back to null. ButterKnife.bind in the holder's constructor creates this binder.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class RelevantAnswerAdapter$RelevantViewHolder_ViewBinding implements Unbinder {
  private RelevantAnswerAdapter.RelevantViewHolder target;

  @UiThread
  public RelevantAnswerAdapter$RelevantViewHolder_ViewBinding(
      RelevantAnswerAdapter.RelevantViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has another type, so a layout change breaks binding at once instead of leaving a null field.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_topic_image, "field 'imageView'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.btnLook = Utils.findRequiredViewAsType(source, R.id.btn_immediately_look, "field 'btnLook'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelevantAnswerAdapter.RelevantViewHolder target = this.target;
    // unbind may run only once per binder; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tvDuration = null;
    target.btnLook = null;
  }
}
