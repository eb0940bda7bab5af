/*
 * Binds ScanCodeBindSchoolActivity's title and sends clicks on the scan-code button to its
 * onClick; unbind undoes both.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class ScanCodeBindSchoolActivity_ViewBinding implements Unbinder {
  private ScanCodeBindSchoolActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View openScanCodeView;

  @UiThread
  public ScanCodeBindSchoolActivity_ViewBinding(ScanCodeBindSchoolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanCodeBindSchoolActivity_ViewBinding(final ScanCodeBindSchoolActivity target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_open_scan_code, "method 'onClick'");
    openScanCodeView = view;
    // DebouncingOnClickListener drops clicks that follow one another too quickly, so a double tap
    // starts the scanner once.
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
    ScanCodeBindSchoolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    // The listener is cleared before the reference is dropped, so the button no longer calls into
    // the activity.
    openScanCodeView.setOnClickListener(null);
    openScanCodeView = null;
  }
}
