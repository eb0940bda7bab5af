/*
 * Binds the lecture fragment's document area and controls, preparation views, video full-screen
 * layouts and drawing controls to its fields, and routes nine clickable views to its handlers
 * through ButterKnife debouncing listeners. Two of those, the video exit and undo views, are bound
 * for clicks only and get no field. There is only the constructor taking a source view, which
 * ButterKnife.bind in BaseFragmentCC supplies with the inflated root. unbind nulls every field and
 * removes every listener, and a second call throws.
 */
package com.telradex.cuotiben.ccsdk.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.ccsdk.view.DocView;
import com.github.rongi.rotate_layout.layout.RotateLayout;

public class LectureFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it first, which makes a repeat unbind throw.
   */
  private LectureFragment target;

  /**
   * These view fields exist only so unbind can remove each click listener.
   */
  private View viewDocArea;

  private View viewDocBack;

  private View viewDocForward;

  private View viewImgGrid;

  private View viewFullScreen;

  private View viewExitFullScreen;

  private View viewDrawPaint;

  private View viewVideoExit;

  private View viewDrawUndo;

  @UiThread
  public LectureFragment_ViewBinding(final LectureFragment target, View source) {
    this.target = target;

    View view;
    // The document area is itself clickable, so a tap anywhere on it calls toggleOperatingArea.
    view = Utils.findRequiredView(source, R.id.id_lecture_doc_area, "field 'mDocArea' and method 'toggleOperatingArea'");
    target.mDocArea = Utils.castView(view, R.id.id_lecture_doc_area, "field 'mDocArea'", RelativeLayout.class);
    viewDocArea = view;
    // Each listener captures the final target, so the view keeps the fragment reachable until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleOperatingArea();
      }
    });
    // findRequiredViewAsType throws if the view is missing or of another type, naming the field
    // from the quoted description.
    target.mDocBottomLayout = Utils.findRequiredViewAsType(source, R.id.id_lecture_doc_bottom_layout, "field 'mDocBottomLayout'", RelativeLayout.class);
    target.mDocProgress = Utils.findRequiredViewAsType(source, R.id.id_lecture_doc_progress, "field 'mDocProgress'", ProgressBar.class);
    // The layout must declare a DocView here and a RotateLayout under the rotate id, or binding
    // fails.
    target.mDocView = Utils.findRequiredViewAsType(source, R.id.id_lecture_doc_display, "field 'mDocView'", DocView.class);
    view = Utils.findRequiredView(source, R.id.id_lecture_doc_back, "field 'mDocBack' and method 'docBack'");
    target.mDocBack = Utils.castView(view, R.id.id_lecture_doc_back, "field 'mDocBack'", ImageButton.class);
    viewDocBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.docBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_lecture_doc_forward, "field 'mDocForward' and method 'docForward'");
    target.mDocForward = Utils.castView(view, R.id.id_lecture_doc_forward, "field 'mDocForward'", ImageButton.class);
    viewDocForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.docForward();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_lecture_doc_img_grid, "field 'mImgGrid' and method 'showDocImgGrid'");
    target.mImgGrid = Utils.castView(view, R.id.id_lecture_doc_img_grid, "field 'mImgGrid'", ImageButton.class);
    viewImgGrid = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDocImgGrid();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_lecture_doc_fullscreen, "field 'mFullScreen' and method 'docFullScreen'");
    target.mFullScreen = Utils.castView(view, R.id.id_lecture_doc_fullscreen, "field 'mFullScreen'", ImageButton.class);
    viewFullScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.docFullScreen();
      }
    });
    // Preparation views and the update tip are bound as fields only, with no click handling.
    target.mPrepareLayout = Utils.findRequiredViewAsType(source, R.id.id_lecture_prepare_layout, "field 'mPrepareLayout'", RelativeLayout.class);
    target.mPrepareBar = Utils.findRequiredViewAsType(source, R.id.id_lecture_pb, "field 'mPrepareBar'", ProgressBar.class);
    target.mUpdateTip = Utils.findRequiredViewAsType(source, R.id.id_lecture_doc_update_tip, "field 'mUpdateTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_lecture_doc_exit_fullscreen, "field 'mExitFullScreen' and method 'docExitFullScreen'");
    target.mExitFullScreen = Utils.castView(view, R.id.id_lecture_doc_exit_fullscreen, "field 'mExitFullScreen'", ImageButton.class);
    viewExitFullScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.docExitFullScreen();
      }
    });
    // The video layouts, full-screen container, overlay and microphone icon are fields only; none
    // take clicks here.
    target.mVVideoLayout = Utils.findRequiredViewAsType(source, R.id.id_lecture_v_video_layout, "field 'mVVideoLayout'", RelativeLayout.class);
    target.mHVideoLayout = Utils.findRequiredViewAsType(source, R.id.id_lecture_h_video_layout, "field 'mHVideoLayout'", RelativeLayout.class);
    target.mVideoFullScreenLayout = Utils.findRequiredViewAsType(source, R.id.id_lecture_video_full_screen_layout, "field 'mVideoFullScreenLayout'", RelativeLayout.class);
    target.mSurfaceContainer = Utils.findRequiredViewAsType(source, R.id.id_lecture_video_full_screen_container, "field 'mSurfaceContainer'", RelativeLayout.class);
    target.mOtherLayout = Utils.findRequiredViewAsType(source, R.id.id_lecture_video_full_screen_other_layout, "field 'mOtherLayout'", RelativeLayout.class);
    target.mMicClose = Utils.findRequiredViewAsType(source, R.id.id_lecture_video_full_screen_mic_close, "field 'mMicClose'", ImageView.class);
    target.mDocRotate = Utils.findRequiredViewAsType(source, R.id.id_lecture_doc_rotate, "field 'mDocRotate'", RotateLayout.class);
    target.mDrawLayout = Utils.findRequiredViewAsType(source, R.id.id_lecture_drag_child, "field 'mDrawLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.id_lecture_draw_paint, "field 'mDrawPaint' and method 'showPaint'");
    target.mDrawPaint = Utils.castView(view, R.id.id_lecture_draw_paint, "field 'mDrawPaint'", ImageButton.class);
    viewDrawPaint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPaint();
      }
    });
    // Found only for its click handler, so unbind has no field to clear for it, just the listener.
    view = Utils.findRequiredView(source, R.id.id_lecture_video_exit, "method 'doExitVideoFullScreen'");
    viewVideoExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doExitVideoFullScreen();
      }
    });
    // Like the video exit view, undo is click-only with no field.
    view = Utils.findRequiredView(source, R.id.id_lecture_draw_undo, "method 'doUndo'");
    viewDrawUndo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doUndo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LectureFragment target = this.target;
    // Guards against a second unbind once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after BaseFragmentCC.onDestroyView
    // calls unbind.
    target.mDocArea = null;
    target.mDocBottomLayout = null;
    target.mDocProgress = null;
    target.mDocView = null;
    target.mDocBack = null;
    target.mDocForward = null;
    target.mImgGrid = null;
    target.mFullScreen = null;
    target.mPrepareLayout = null;
    target.mPrepareBar = null;
    target.mUpdateTip = null;
    target.mExitFullScreen = null;
    target.mVVideoLayout = null;
    target.mHVideoLayout = null;
    target.mVideoFullScreenLayout = null;
    target.mSurfaceContainer = null;
    target.mOtherLayout = null;
    target.mMicClose = null;
    target.mDocRotate = null;
    target.mDrawLayout = null;
    target.mDrawPaint = null;

    // Each listener is removed before its view reference is dropped, covering all nine clickable
    // views.
    viewDocArea.setOnClickListener(null);
    viewDocArea = null;
    viewDocBack.setOnClickListener(null);
    viewDocBack = null;
    viewDocForward.setOnClickListener(null);
    viewDocForward = null;
    viewImgGrid.setOnClickListener(null);
    viewImgGrid = null;
    viewFullScreen.setOnClickListener(null);
    viewFullScreen = null;
    viewExitFullScreen.setOnClickListener(null);
    viewExitFullScreen = null;
    viewDrawPaint.setOnClickListener(null);
    viewDrawPaint = null;
    viewVideoExit.setOnClickListener(null);
    viewVideoExit = null;
    viewDrawUndo.setOnClickListener(null);
    viewDrawUndo = null;
  }
}
