/*
 * Connects StudentActivity to its layout. The constructor looks up each view by ID under a root
 * view, stores it in the activity's fields and attaches click listeners that call the activity's
 * handler methods. The twelve clickable views are also kept in this object's own fields, so unbind
 * can detach their listeners later; four of them have no activity field. unbind must follow
 * construction and run only once. It nulls the twenty activity fields assigned here, removes each
 * listener and drops the activity reference.
 */
package com.telradex.cuotiben.ccsdk.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class StudentActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set in the constructor and nulled at the start of unbind,
   * which is how a second unbind call is detected.
   */
  private StudentActivity target;

  /**
   * Each clickable view is kept here so unbind can call setOnClickListener(null) on it. These
   * fields are assigned once in the constructor and nulled in unbind.
   */
  private View classUserListView;

  private View videoControllerView;

  private View lianmaiStyleView;

  private View clickDismissChatView;

  private View chatView;

  private View chatImageLayoutView;

  private View drawPaintView;

  private View drawTbcView;

  /**
   * This view and the next three are bound to methods only, so these fields are the sole reference
   * unbind has for removing their listeners.
   */
  private View closeView;

  private View drawUndoView;

  private View chatSendView;

  private View chatOpenImgView;

  /**
   * Uses the window's decor view as the search root, so IDs are looked up across the whole window.
   * The content view must already be set, or the first required lookup throws.
   */
  @UiThread
  public StudentActivity_ViewBinding(StudentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudentActivity_ViewBinding(final StudentActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is cast into the activity field, copied into the
    // matching field here for unbind, and given its listener.
    View view;
    target.mOtherScenes = Utils.findRequiredViewAsType(source, R.id.id_student_other_layout, "field 'mOtherScenes'", RelativeLayout.class);
    target.mNoClassLayout = Utils.findRequiredViewAsType(source, R.id.id_student_noclass_layout, "field 'mNoClassLayout'", LinearLayout.class);
    target.mTeacherGoneLayout = Utils.findRequiredViewAsType(source, R.id.id_student_teacher_gone_layout, "field 'mTeacherGoneLayout'", RelativeLayout.class);
    // mClassMsg takes the found View directly, so there is no castView step as there is for the
    // other clickable fields.
    view = Utils.findRequiredView(source, R.id.id_student_class_user_list, "field 'mClassMsg' and method 'classUserList'");
    target.mClassMsg = view;
    classUserListView = view;
    // DebouncingOnClickListener ignores clicks that arrive too soon after a click already being
    // handled; only then does doClick forward to the activity. Every clickable view below uses the
    // same pattern.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.classUserList();
      }
    });
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.id_student_top_layout, "field 'mTopLayout'", RelativeLayout.class);
    // Found once as a plain View and then cast, so the same object serves as the typed ImageButton
    // field, the unbind reference and the listener host.
    view = Utils.findRequiredView(source, R.id.id_student_video_controller, "field 'mVideoController' and method 'showOrDismissVideos'");
    target.mVideoController = Utils.castView(view, R.id.id_student_video_controller, "field 'mVideoController'", ImageButton.class);
    videoControllerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showOrDismissVideos();
      }
    });
    target.mRoomTimerLayout = Utils.findRequiredViewAsType(source, R.id.id_student_timer, "field 'mRoomTimerLayout'", RelativeLayout.class);
    target.mTimerValue = Utils.findRequiredViewAsType(source, R.id.id_student_timer_value, "field 'mTimerValue'", TextView.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.id_student_bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.id_student_lianmaistyle, "field 'mLianmaiStyle' and method 'requestMai'");
    target.mLianmaiStyle = Utils.castView(view, R.id.id_student_lianmaistyle, "field 'mLianmaiStyle'", Button.class);
    lianmaiStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestMai();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_student_click_dismiss_chat, "field 'mClickDismissChatLayout' and method 'clickDismissChatLayout'");
    target.mClickDismissChatLayout = Utils.castView(view, R.id.id_student_click_dismiss_chat, "field 'mClickDismissChatLayout'", FrameLayout.class);
    clickDismissChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDismissChatLayout();
      }
    });
    target.mChatLayout = Utils.findRequiredViewAsType(source, R.id.id_student_chat_layout, "field 'mChatLayout'", RelativeLayout.class);
    target.mChatList = Utils.findRequiredViewAsType(source, R.id.id_student_chat_list, "field 'mChatList'", RecyclerView.class);
    target.mChatInput = Utils.findRequiredViewAsType(source, R.id.id_student_chat_input, "field 'mChatInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.id_student_chat, "field 'mChatBtn' and method 'chat'");
    target.mChatBtn = Utils.castView(view, R.id.id_student_chat, "field 'mChatBtn'", Button.class);
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chat();
      }
    });
    // The whole full-screen image layout is clickable, so tapping it calls dismissChatImage.
    // mChatImage inside it is bound right after.
    view = Utils.findRequiredView(source, R.id.id_student_chat_img_fullscreen_layout, "field 'mChatImageLayout' and method 'dismissChatImage'");
    target.mChatImageLayout = Utils.castView(view, R.id.id_student_chat_img_fullscreen_layout, "field 'mChatImageLayout'", RelativeLayout.class);
    chatImageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismissChatImage();
      }
    });
    target.mChatImage = Utils.findRequiredViewAsType(source, R.id.id_student_chat_img, "field 'mChatImage'", ImageView.class);
    target.mDrawLayout = Utils.findRequiredViewAsType(source, R.id.id_student_drag_child, "field 'mDrawLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.id_student_draw_paint, "field 'mDrawPaint' and method 'showDrawStyle'");
    target.mDrawPaint = Utils.castView(view, R.id.id_student_draw_paint, "field 'mDrawPaint'", ImageButton.class);
    drawPaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDrawStyle();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_student_draw_tbc, "field 'mDrawTBC' and method 'showActionBar'");
    target.mDrawTBC = Utils.castView(view, R.id.id_student_draw_tbc, "field 'mDrawTBC'", ImageButton.class);
    drawTbcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showActionBar();
      }
    });
    // From here on the views are bound by method only. Nothing is written to the activity, and the
    // view is kept solely in this object's field.
    view = Utils.findRequiredView(source, R.id.id_student_close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_student_draw_undo, "method 'undo'");
    drawUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.undo();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_student_chat_send, "method 'chatSend'");
    chatSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chatSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_student_chat_open_img, "method 'openImg'");
    chatOpenImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openImg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field the constructor assigned, so the activity stops referring to
    // these views; code touching them after unbind will see null.
    target.mOtherScenes = null;
    target.mNoClassLayout = null;
    target.mTeacherGoneLayout = null;
    target.mClassMsg = null;
    target.mTopLayout = null;
    target.mVideoController = null;
    target.mRoomTimerLayout = null;
    target.mTimerValue = null;
    target.mBottomLayout = null;
    target.mLianmaiStyle = null;
    target.mClickDismissChatLayout = null;
    target.mChatLayout = null;
    target.mChatList = null;
    target.mChatInput = null;
    target.mChatBtn = null;
    target.mChatImageLayout = null;
    target.mChatImage = null;
    target.mDrawLayout = null;
    target.mDrawPaint = null;
    target.mDrawTBC = null;

    // Each listener is an anonymous class holding the activity, so clearing it before dropping the
    // view reference cuts the link from the view back to the activity.
    classUserListView.setOnClickListener(null);
    classUserListView = null;
    videoControllerView.setOnClickListener(null);
    videoControllerView = null;
    lianmaiStyleView.setOnClickListener(null);
    lianmaiStyleView = null;
    clickDismissChatView.setOnClickListener(null);
    clickDismissChatView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    chatImageLayoutView.setOnClickListener(null);
    chatImageLayoutView = null;
    drawPaintView.setOnClickListener(null);
    drawPaintView = null;
    drawTbcView.setOnClickListener(null);
    drawTbcView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    drawUndoView.setOnClickListener(null);
    drawUndoView = null;
    chatSendView.setOnClickListener(null);
    chatSendView = null;
    chatOpenImgView.setOnClickListener(null);
    chatOpenImgView = null;
  }
}
