/*
 * Binds and releases the nine view fields of a homework row holder. The constructor looks up each
 * view by resource id in the inflated row and stores it on the holder. `unbind` clears every field
 * and can succeed only once. Both are marked for the UI thread.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class HomeworkAdapter$HomeworkHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. `unbind` sets it to null, and that null also marks the binding
   * as already released.
   */
  private HomeworkAdapter.HomeworkHolder target;

  @UiThread
  public HomeworkAdapter$HomeworkHolder_ViewBinding(HomeworkAdapter.HomeworkHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the row layout, and the quoted field
    // name goes into the error. The layout ids must therefore stay in step with the `@BindView`
    // ids on `HomeworkHolder`.
    target.view = Utils.findRequiredView(source, R.id.ll_hw_container, "field 'view'");
    target.tvHwTitle = Utils.findRequiredViewAsType(source, R.id.item_work_title, "field 'tvHwTitle'", TextView.class);
    target.tvCompleteStatus = Utils.findRequiredViewAsType(source, R.id.item_complete_status, "field 'tvCompleteStatus'", TextView.class);
    target.tvCorrectStatus = Utils.findRequiredViewAsType(source, R.id.item_correct_status, "field 'tvCorrectStatus'", TextView.class);
    target.tvSubjectAndTime = Utils.findRequiredViewAsType(source, R.id.item_work_subject_and_time, "field 'tvSubjectAndTime'", TextView.class);
    target.tvCompletePercent = Utils.findRequiredViewAsType(source, R.id.item_complete_percent, "field 'tvCompletePercent'", TextView.class);
    target.tvSenderName = Utils.findRequiredViewAsType(source, R.id.item_sender_name, "field 'tvSenderName'", TextView.class);
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.item_class_name, "field 'tvClassName'", TextView.class);
    target.tvSurplusDay = Utils.findRequiredViewAsType(source, R.id.item_surplus_day, "field 'tvSurplusDay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeworkAdapter.HomeworkHolder target = this.target;
    // A second call finds `target` already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view = null;
    target.tvHwTitle = null;
    target.tvCompleteStatus = null;
    target.tvCorrectStatus = null;
    target.tvSubjectAndTime = null;
    target.tvCompletePercent = null;
    target.tvSenderName = null;
    target.tvClassName = null;
    target.tvSurplusDay = null;
  }
}
