/*
 * Binds AnswerDetailActivityNew's five annotated view fields by id under the given root view,
 * which is the window's decor view when none is passed. findRequiredViewAsType fails with its
 * description string when a view is missing or has the wrong type. unbind clears the same fields
 * and can run only once.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.AnswerStatusView;

public class AnswerDetailActivityNew_ViewBinding implements Unbinder {
  private AnswerDetailActivityNew target;

  @UiThread
  public AnswerDetailActivityNew_ViewBinding(AnswerDetailActivityNew target) {
    // Looks views up under the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnswerDetailActivityNew_ViewBinding(AnswerDetailActivityNew target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'tvTitle'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_topic_image, "field 'ivImage'", ImageView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.answer_status_view, "field 'statusView'", AnswerStatusView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_mic_message_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerDetailActivityNew target = this.target;
    // target is null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first lets the check above catch a repeated call.
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.ivImage = null;
    target.statusView = null;
    target.recyclerView = null;
  }
}
