/*
 * Binds AnswerFunctionFragment's views into its fields and routes clicks on the selector, cover
 * and confirm views to its onClick. Each lookup is required, so a missing or mistyped view fails
 * at bind time with the quoted field name. unbind undoes everything and may run only once.
 */
package com.telradex.cuotiben.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class AnswerFunctionFragment_ViewBinding implements Unbinder {
  private AnswerFunctionFragment target;

  /**
   * The three clickable views are kept so unbind can detach their listeners.
   */
  private View selectSubjectView;

  private View schoolCoverView;

  private View confirmView;

  @UiThread
  public AnswerFunctionFragment_ViewBinding(final AnswerFunctionFragment target, View source) {
    this.target = target;

    View view;
    target.etAnsPassword = Utils.findRequiredViewAsType(source, R.id.et_input_answer_pwd, "field 'etAnsPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_select_subject, "field 'tvSelectSubject' and method 'onClick'");
    target.tvSelectSubject = Utils.castView(view, R.id.tv_select_subject, "field 'tvSelectSubject'", TextView.class);
    selectSubjectView = view;
    // DebouncingOnClickListener drops a second click arriving before the first is handled,
    // preventing a double popup or double submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvBuyAnswerCard = Utils.findRequiredViewAsType(source, R.id.tv_how_to_buy_answer_card, "field 'tvBuyAnswerCard'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_school_main_page, "field 'ivSchoolCover' and method 'onClick'");
    target.ivSchoolCover = Utils.castView(view, R.id.iv_school_main_page, "field 'ivSchoolCover'", ImageView.class);
    schoolCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The confirm button has no field, only a click binding.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerFunctionFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAnsPassword = null;
    target.tvSelectSubject = null;
    target.tvBuyAnswerCard = null;
    target.ivSchoolCover = null;

    // Detaching listeners keeps the views from holding a reference back to the fragment after it
    // is unbound.
    selectSubjectView.setOnClickListener(null);
    selectSubjectView = null;
    schoolCoverView.setOnClickListener(null);
    schoolCoverView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
