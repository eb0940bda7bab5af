/*
 * Binds the list activity's toolbar, title, list and empty view to views found under a root view,
 * routes the send-message view's click to onViewClicked through a debouncing listener, and clears
 * every binding in unbind.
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

public class MyRecommendStuCourseListActivity_ViewBinding implements Unbinder {
  private MyRecommendStuCourseListActivity target;

  private View viewSendMessage;

  @UiThread
  public MyRecommendStuCourseListActivity_ViewBinding(MyRecommendStuCourseListActivity target) {
    // Looks up the views under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyRecommendStuCourseListActivity_ViewBinding(final MyRecommendStuCourseListActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or has the wrong type, naming the field it was for.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", ListView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view_layout, "field 'mEmptyView'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_send_message, "method 'onViewClicked'");
    // Stored so that unbind can detach the click listener.
    viewSendMessage = view;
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
    MyRecommendStuCourseListActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mListview = null;
    target.mEmptyView = null;
    target.mTitle = null;

    // Detaching the listener releases the activity captured by the click callback.
    viewSendMessage.setOnClickListener(null);
    viewSendMessage = null;
  }
}
