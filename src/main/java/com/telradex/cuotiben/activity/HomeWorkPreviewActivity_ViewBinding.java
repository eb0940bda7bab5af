/*
 * Binds the title, print icon, list, print panel and start-answer button of
 * HomeWorkPreviewActivity from a root view. Taps on the print icon, start-answer, cancel-print and
 * print buttons all go to the activity's single onClick, which tells them apart by view id. Each
 * clickable view is also kept here, so unbind can detach its listener after it nulls the
 * activity's fields. A missing id or a wrong view type throws during binding, and a second unbind
 * throws because the target is already cleared.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class HomeWorkPreviewActivity_ViewBinding implements Unbinder {
  private HomeWorkPreviewActivity target;

  /**
   * The same view as ivPrint, kept here so unbind can clear its listener after that field is
   * nulled.
   */
  private View printToggleView;

  private View startAnswerView;

  /**
   * The cancel and print buttons have no fields in the activity, so these two references are the
   * only way to reach them on unbind.
   */
  private View cancelPrintView;

  private View printTopicView;

  @UiThread
  public HomeWorkPreviewActivity_ViewBinding(HomeWorkPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeWorkPreviewActivity_ViewBinding(final HomeWorkPreviewActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    // The id is shared by a field and a click binding, so it is looked up once as a View and then
    // cast to ImageView, which checks the type.
    view = Utils.findRequiredView(source, R.id.iv_confirm, "field 'ivPrint' and method 'onClick'");
    target.ivPrint = Utils.castView(view, R.id.iv_confirm, "field 'ivPrint'", ImageView.class);
    printToggleView = view;
    // A debouncing listener drops a click that comes before the previous click's re-enable has
    // run, so one tap cannot call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_hw_list, "field 'recyclerView'", RecyclerView.class);
    target.llPrintContainer = Utils.findRequiredViewAsType(source, R.id.ll_print_container, "field 'llPrintContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_start_answer, "field 'btnStartAnswer' and method 'onClick'");
    target.btnStartAnswer = Utils.castView(view, R.id.btn_start_answer, "field 'btnStartAnswer'", Button.class);
    startAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_print, "method 'onClick'");
    cancelPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_print_topic, "method 'onClick'");
    printTopicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeWorkPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivPrint = null;
    target.recyclerView = null;
    target.llPrintContainer = null;
    target.btnStartAnswer = null;

    // Listeners are detached because each anonymous listener holds the activity and would keep it
    // reachable through the views.
    printToggleView.setOnClickListener(null);
    printToggleView = null;
    startAnswerView.setOnClickListener(null);
    startAnswerView = null;
    cancelPrintView.setOnClickListener(null);
    cancelPrintView = null;
    printTopicView.setOnClickListener(null);
    printTopicView = null;
  }
}
