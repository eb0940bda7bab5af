/*
 * Binds the title bar views of a TitleActivity to its fields and routes the back and right
 * controls to the activity's onLeftClick and onRightClick through ButterKnife debouncing
 * listeners. The one-argument constructor searches the window's decor view, so the content layout
 * must be set before binding. unbind reverses every field and listener and can succeed only once
 * per instance.
 */
package com.telradex.cuotiben.ccsdk.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class TitleActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind nulls it first, which is what makes a second unbind throw.
   */
  private TitleActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View viewListBack;

  private View viewListRight;

  @UiThread
  public TitleActivity_ViewBinding(TitleActivity target) {
    // Searching the decor view means every required id must already be in the activity's content
    // at this point.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TitleActivity_ViewBinding(final TitleActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.id_title_tool_bar, "field 'mTitleBar'", Toolbar.class);
    // findRequiredView throws if the id is missing, and the quoted description names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.id_list_back, "field 'mLeft' and method 'onLeftClick'");
    target.mLeft = Utils.castView(view, R.id.id_list_back, "field 'mLeft'", ImageView.class);
    viewListBack = view;
    // The debouncing listener drops rapid repeat clicks, so onLeftClick is not run twice for one
    // quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftClick();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.id_list_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_list_right, "field 'mRight' and method 'onRightClick'");
    target.mRight = Utils.castView(view, R.id.id_list_right, "field 'mRight'", TextView.class);
    viewListRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightClick();
      }
    });
    target.mContent = Utils.findRequiredViewAsType(source, R.id.id_title_content_layout, "field 'mContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TitleActivity target = this.target;
    // A second call reaches here with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mLeft = null;
    target.mTitle = null;
    target.mRight = null;
    target.mContent = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous classes.
    viewListBack.setOnClickListener(null);
    viewListBack = null;
    viewListRight.setOnClickListener(null);
    viewListRight = null;
  }
}
