/*
 * Connects TeacherActivity to its layout. The constructor finds each view by ID under a root view,
 * stores it in the activity's fields and attaches click listeners that call the activity's handler
 * methods. All twenty clickable views are kept in this object's fields so unbind can detach their
 * listeners; nine of them, from close through open-image, have no activity field. unbind must
 * follow construction and run only once. It nulls the twenty-one activity fields assigned here,
 * removes every listener and releases the activity.
 */
package com.telradex.cuotiben.ccsdk.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

import eightbitlab.com.blurview.BlurView;

public class TeacherActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is nulled first thing in unbind, so a null value marks bindings
   * already cleared.
   */
  private TeacherActivity target;

  /**
   * Clickable views held so unbind can remove their listeners. Each is set once in the constructor
   * and nulled in unbind.
   */
  private View classUserListView;

  private View followView;

  private View cameraView;

  private View micView;

  private View clickDismissChatView;

  private View chatImageLayoutView;

  private View blurDocView;

  private View blurUpdateImgView;

  private View blurNamedView;

  private View blurLayoutView;

  private View blurSettingView;

  /**
   * This field and the eight after it hold views bound to methods only; without them unbind could
   * not reach those views to clear their listeners.
   */
  private View closeView;

  private View settingView;

  private View startView;

  private View stopView;

  private View moreView;

  private View blurClickableView;

  private View chatView;

  private View chatSendView;

  private View chatOpenImgView;

  /**
   * Searches from the window's decor view, so the activity's content view must be set first or the
   * required lookups throw.
   */
  @UiThread
  public TeacherActivity_ViewBinding(TeacherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeacherActivity_ViewBinding(final TeacherActivity target, View source) {
    this.target = target;

    // Holds each clickable view in turn while it is cast into the activity field, remembered here
    // for unbind, and given its listener.
    View view;
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.id_teacher_top_layout, "field 'mTopLayout'", RelativeLayout.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.id_teacher_bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
    // mClassMsg is declared as a plain View, so the found view is assigned without a cast.
    view = Utils.findRequiredView(source, R.id.id_teacher_class_user_list, "field 'mClassMsg' and method 'classUserList'");
    target.mClassMsg = view;
    classUserListView = view;
    // DebouncingOnClickListener drops clicks that come too soon after one already being handled,
    // before doClick calls the activity. The remaining clickable views repeat this pattern.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.classUserList();
      }
    });
    // Found as a plain View, then cast to ImageButton for mFollow. The uncast reference is the one
    // kept for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.id_teacher_follow, "field 'mFollow' and method 'follow'");
    target.mFollow = Utils.castView(view, R.id.id_teacher_follow, "field 'mFollow'", ImageButton.class);
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.follow();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_teacher_camera, "field 'mCamera' and method 'camera'");
    target.mCamera = Utils.castView(view, R.id.id_teacher_camera, "field 'mCamera'", ImageButton.class);
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.camera();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_teacher_mic, "field 'mMic' and method 'toggleMic'");
    target.mMic = Utils.castView(view, R.id.id_teacher_mic, "field 'mMic'", ImageButton.class);
    micView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleMic();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_teacher_click_dismiss_chat, "field 'mClickDismissChatLayout' and method 'clickDismissChatLayout'");
    target.mClickDismissChatLayout = Utils.castView(view, R.id.id_teacher_click_dismiss_chat, "field 'mClickDismissChatLayout'", FrameLayout.class);
    clickDismissChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDismissChatLayout();
      }
    });
    // These layouts and the chat list and input only receive fields and no listener, so unbind
    // just nulls them.
    target.mChatLayout = Utils.findRequiredViewAsType(source, R.id.id_teacher_chat_layout, "field 'mChatLayout'", RelativeLayout.class);
    target.mChatList = Utils.findRequiredViewAsType(source, R.id.id_teacher_chat_list, "field 'mChatList'", RecyclerView.class);
    target.mChatInput = Utils.findRequiredViewAsType(source, R.id.id_teacher_chat_input, "field 'mChatInput'", EditText.class);
    target.mStartLayout = Utils.findRequiredViewAsType(source, R.id.id_teacher_start_layout, "field 'mStartLayout'", RelativeLayout.class);
    target.mStopLayout = Utils.findRequiredViewAsType(source, R.id.id_teacher_stop_layout, "field 'mStopLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.id_teacher_chat_img_fullscreen_layout, "field 'mChatImageLayout' and method 'dismissChatImage'");
    target.mChatImageLayout = Utils.castView(view, R.id.id_teacher_chat_img_fullscreen_layout, "field 'mChatImageLayout'", RelativeLayout.class);
    chatImageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismissChatImage();
      }
    });
    target.mChatImage = Utils.findRequiredViewAsType(source, R.id.id_teacher_chat_img, "field 'mChatImage'", ImageView.class);
    // mBlurView must be a BlurView from the blurview library; any other widget under this ID makes
    // the cast throw.
    target.mBlurView = Utils.findRequiredViewAsType(source, R.id.id_teacher_blur_view, "field 'mBlurView'", BlurView.class);
    target.mBlurRoot = Utils.findRequiredViewAsType(source, R.id.id_teacher_blur_root, "field 'mBlurRoot'", RelativeLayout.class);
    // The five blur-panel buttons that follow each get a typed ImageButton field and their own
    // handler: goDoc, updateImg, goRoll, goLayout and goSetting.
    view = Utils.findRequiredView(source, R.id.id_teacher_blur_doc, "field 'mBlurDoc' and method 'goDoc'");
    target.mBlurDoc = Utils.castView(view, R.id.id_teacher_blur_doc, "field 'mBlurDoc'", ImageButton.class);
    blurDocView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goDoc();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_teacher_blur_update_img, "field 'mBlurUpdateImg' and method 'updateImg'");
    target.mBlurUpdateImg = Utils.castView(view, R.id.id_teacher_blur_update_img, "field 'mBlurUpdateImg'", ImageButton.class);
    blurUpdateImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_teacher_blur_named, "field 'mBlurNamed' and method 'goRoll'");
    target.mBlurNamed = Utils.castView(view, R.id.id_teacher_blur_named, "field 'mBlurNamed'", ImageButton.class);
    blurNamedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goRoll();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_teacher_blur_layout, "field 'mBlurLayout' and method 'goLayout'");
    target.mBlurLayout = Utils.castView(view, R.id.id_teacher_blur_layout, "field 'mBlurLayout'", ImageButton.class);
    blurLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_teacher_blur_setting, "field 'mBlurSetting' and method 'goSetting'");
    target.mBlurSetting = Utils.castView(view, R.id.id_teacher_blur_setting, "field 'mBlurSetting'", ImageButton.class);
    blurSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goSetting();
      }
    });
    // Method-only bindings start here: the activity receives no field, and the view lives only in
    // this object until unbind.
    view = Utils.findRequiredView(source, R.id.id_teacher_close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_teacher_setting, "method 'setting'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setting();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_teacher_start, "method 'start'");
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.start();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_teacher_stop, "method 'stop'");
    stopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.stop();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_teacher_more, "method 'more'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.more();
      }
    });
    // Tapping the blur-clickable area calls dismissBlur; the view exists here only as
    // blurClickableView.
    view = Utils.findRequiredView(source, R.id.id_teacher_blur_clickable, "method 'dismissBlur'");
    blurClickableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismissBlur();
      }
    });
    // StudentActivity's binding stores its chat button in mChatBtn, but this chat view is bound to
    // the chat method only.
    view = Utils.findRequiredView(source, R.id.id_teacher_chat, "method 'chat'");
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chat();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_teacher_chat_send, "method 'chatSend'");
    chatSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chatSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_teacher_chat_open_img, "method 'openImg'");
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
    TeacherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each of the twenty-one activity fields assigned in the constructor, so they read null
    // after unbind.
    target.mTopLayout = null;
    target.mBottomLayout = null;
    target.mClassMsg = null;
    target.mFollow = null;
    target.mCamera = null;
    target.mMic = null;
    target.mClickDismissChatLayout = null;
    target.mChatLayout = null;
    target.mChatList = null;
    target.mChatInput = null;
    target.mStartLayout = null;
    target.mStopLayout = null;
    target.mChatImageLayout = null;
    target.mChatImage = null;
    target.mBlurView = null;
    target.mBlurRoot = null;
    target.mBlurDoc = null;
    target.mBlurUpdateImg = null;
    target.mBlurNamed = null;
    target.mBlurLayout = null;
    target.mBlurSetting = null;

    // The anonymous listeners capture the activity, so each is removed before its view reference
    // is dropped, leaving no path from the views back to the activity.
    classUserListView.setOnClickListener(null);
    classUserListView = null;
    followView.setOnClickListener(null);
    followView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    micView.setOnClickListener(null);
    micView = null;
    clickDismissChatView.setOnClickListener(null);
    clickDismissChatView = null;
    chatImageLayoutView.setOnClickListener(null);
    chatImageLayoutView = null;
    blurDocView.setOnClickListener(null);
    blurDocView = null;
    blurUpdateImgView.setOnClickListener(null);
    blurUpdateImgView = null;
    blurNamedView.setOnClickListener(null);
    blurNamedView = null;
    blurLayoutView.setOnClickListener(null);
    blurLayoutView = null;
    blurSettingView.setOnClickListener(null);
    blurSettingView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    startView.setOnClickListener(null);
    startView = null;
    stopView.setOnClickListener(null);
    stopView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    blurClickableView.setOnClickListener(null);
    blurClickableView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    chatSendView.setOnClickListener(null);
    chatSendView = null;
    chatOpenImgView.setOnClickListener(null);
    chatOpenImgView = null;
  }
}
