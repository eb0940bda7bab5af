/*
 * Fills MainActivity's view fields from the activity's layout and clears them again in unbind. The
 * fields are the bottom navigation radio buttons and their group, the toolbar and title,
 * unread-tip icons and counters, and a print container. Each view is looked up by resource id
 * under a root view and typed through ButterKnife's Utils. This binding attaches no listeners, so
 * unbind only sets the activity fields to null.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings were already released.
   */
  private MainActivity target;

  /**
   * Searches the window's decor view, so the ids must be found in the activity's whole view tree.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.bottomNaviHomePage = Utils.findRequiredViewAsType(source, R.id.bottom_navi_home_page, "field 'bottomNaviHomePage'", RadioButton.class);
    target.bottomNaviAnswer = Utils.findRequiredViewAsType(source, R.id.bottom_navi_answer, "field 'bottomNaviAnswer'", RadioButton.class);
    target.mCreateTopicButton = Utils.findRequiredViewAsType(source, R.id.bottom_navi_create_wrong_topic, "field 'mCreateTopicButton'", RadioButton.class);
    target.bottomNaviChat = Utils.findRequiredViewAsType(source, R.id.bottom_navi_chat, "field 'bottomNaviChat'", RadioButton.class);
    target.bottomNaviMy = Utils.findRequiredViewAsType(source, R.id.bottom_navi_my, "field 'bottomNaviMy'", RadioButton.class);
    target.bottomNaviLayout = Utils.findRequiredViewAsType(source, R.id.bottom_navi_layout, "field 'bottomNaviLayout'", RadioGroup.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.titleViewline = Utils.findRequiredViewAsType(source, R.id.title_bar_line, "field 'titleViewline'", TextView.class);
    target.ivUnreadTip = Utils.findRequiredViewAsType(source, R.id.iv_message_unread_tip, "field 'ivUnreadTip'", ImageView.class);
    target.ivStudyPageUnreadTip = Utils.findRequiredViewAsType(source, R.id.iv_study_page_unread_tip, "field 'ivStudyPageUnreadTip'", ImageView.class);
    // flContactLayout and messageLayout are taken as plain View, with no cast, so any view class
    // with these ids is accepted.
    target.flContactLayout = Utils.findRequiredView(source, R.id.fl_contact_layout, "field 'flContactLayout'");
    target.tvContactUnReadNum = Utils.findRequiredViewAsType(source, R.id.tv_contact_unread_num, "field 'tvContactUnReadNum'", TextView.class);
    target.llPrintContainer = Utils.findRequiredViewAsType(source, R.id.ll_print_container, "field 'llPrintContainer'", LinearLayout.class);
    target.messageLayout = Utils.findRequiredView(source, R.id.message_layout, "field 'messageLayout'");
    target.messageCount = Utils.findRequiredViewAsType(source, R.id.message_count, "field 'messageCount'", TextView.class);
  }

  /**
   * The target is read and cleared first, so a second call throws IllegalStateException instead of
   * clearing the fields again.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNaviHomePage = null;
    target.bottomNaviAnswer = null;
    target.mCreateTopicButton = null;
    target.bottomNaviChat = null;
    target.bottomNaviMy = null;
    target.bottomNaviLayout = null;
    target.title = null;
    target.mToolBar = null;
    target.titleViewline = null;
    target.ivUnreadTip = null;
    target.ivStudyPageUnreadTip = null;
    target.flContactLayout = null;
    target.tvContactUnReadNum = null;
    target.llPrintContainer = null;
    target.messageLayout = null;
    target.messageCount = null;
  }
}
