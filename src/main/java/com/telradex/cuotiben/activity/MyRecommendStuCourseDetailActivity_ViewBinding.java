/*
 * Binds the detail activity's toolbar, title, list, empty view and message layout to views found
 * under a root view, wires the send-message view's click to onViewClicked, and undoes all of it in
 * unbind.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class MyRecommendStuCourseDetailActivity_ViewBinding implements Unbinder {
  private MyRecommendStuCourseDetailActivity target;

  private View viewSendMessage;

  @UiThread
  public MyRecommendStuCourseDetailActivity_ViewBinding(MyRecommendStuCourseDetailActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyRecommendStuCourseDetailActivity_ViewBinding(final MyRecommendStuCourseDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or has the wrong type, and the message
    // names the field it was for.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", ListView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view_layout, "field 'mEmptyView'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.sendMessageLayout = Utils.findRequiredView(source, R.id.send_message_layout, "field 'sendMessageLayout'");
    // The view is kept in a field so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_send_message, "method 'onViewClicked'");
    viewSendMessage = view;
    // The debouncing listener drops rapid repeat clicks before forwarding one to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRecommendStuCourseDetailActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mListview = null;
    target.mEmptyView = null;
    target.mTitle = null;
    target.sendMessageLayout = null;

    // Removing the listener drops its reference to the activity captured in the click callback.
    viewSendMessage.setOnClickListener(null);
    viewSendMessage = null;
  }
}
