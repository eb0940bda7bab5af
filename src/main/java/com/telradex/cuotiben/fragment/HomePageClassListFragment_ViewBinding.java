/*
 * Binds the views of a HomePageClassListFragment layout into the fragment's fields, and sends
 * clicks on the complete header, scan and layout views to the fragment's onViewClicked. The
 * constructor looks up each view by id inside source through Butterknife's Utils, which fails when
 * a required view is missing or has the wrong type. It also keeps the three clickable views, so
 * that unbind can remove their listeners later. unbind clears every field it set. Because it nulls
 * target first, a second call throws instead of clearing again.
 */
package com.telradex.cuotiben.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.SwipeRefreshLayout;

public class HomePageClassListFragment_ViewBinding implements Unbinder {
  private HomePageClassListFragment target;

  /**
   * Held only so that unbind can detach this view's click listener. The scan and layout fields
   * below serve the same purpose.
   */
  private View viewCompleteHeader;

  private View viewCompleteScan;

  private View viewCompleteLayout;

  @UiThread
  public HomePageClassListFragment_ViewBinding(final HomePageClassListFragment target,
      View source) {
    this.target = target;

    View view;
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycleView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mCompleteBg = Utils.findRequiredViewAsType(source, R.id.complete_bg, "field 'mCompleteBg'", ImageView.class);
    target.mCompleteContent = Utils.findRequiredViewAsType(source, R.id.complete_content, "field 'mCompleteContent'", TextView.class);
    // The description names both the field and the method, so the failure message for a missing
    // view shows everything that depends on it.
    view = Utils.findRequiredView(source, R.id.complete_header, "field 'mCompleteHeader' and method 'onViewClicked'");
    target.mCompleteHeader = Utils.castView(view, R.id.complete_header, "field 'mCompleteHeader'", TextView.class);
    viewCompleteHeader = view;
    // All three clickable views forward to the same onViewClicked and pass the clicked view as v.
    // The debouncing base class filters out rapid repeated clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.complete_scan, "field 'mCompleteScan' and method 'onViewClicked'");
    target.mCompleteScan = Utils.castView(view, R.id.complete_scan, "field 'mCompleteScan'", TextView.class);
    viewCompleteScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.complete_layout, "field 'mCompleteLayout' and method 'onViewClicked'");
    target.mCompleteLayout = Utils.castView(view, R.id.complete_layout, "field 'mCompleteLayout'", FrameLayout.class);
    viewCompleteLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two divider views are bound as plain View, so no cast or type check is made for them.
    target.mCompleteDivide1 = Utils.findRequiredView(source, R.id.complete_divide_1, "field 'mCompleteDivide1'");
    target.mCompleteDivide2 = Utils.findRequiredView(source, R.id.complete_divide_2, "field 'mCompleteDivide2'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageClassListFragment target = this.target;
    // target is read and cleared before anything else. A repeated unbind then fails here instead
    // of touching an already-released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.swipeRefreshLayout = null;
    target.mCompleteBg = null;
    target.mCompleteContent = null;
    target.mCompleteHeader = null;
    target.mCompleteScan = null;
    target.mCompleteLayout = null;
    target.mCompleteDivide1 = null;
    target.mCompleteDivide2 = null;

    // Removing the listeners drops the anonymous objects that still reference the fragment through
    // target.
    viewCompleteHeader.setOnClickListener(null);
    viewCompleteHeader = null;
    viewCompleteScan.setOnClickListener(null);
    viewCompleteScan = null;
    viewCompleteLayout.setOnClickListener(null);
    viewCompleteLayout = null;
  }
}
