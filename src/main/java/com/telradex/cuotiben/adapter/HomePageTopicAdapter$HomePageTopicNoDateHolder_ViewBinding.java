/*
 * Looks up the close and create text views of HomePageTopicAdapter's no-topic item and stores them
 * in HomePageTopicNoDateHolder. unbind() drops both references and may be called only once.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class HomePageTopicAdapter$HomePageTopicNoDateHolder_ViewBinding implements Unbinder {
  private HomePageTopicAdapter.HomePageTopicNoDateHolder target;

  @UiThread
  public HomePageTopicAdapter$HomePageTopicNoDateHolder_ViewBinding(
      HomePageTopicAdapter.HomePageTopicNoDateHolder target, View source) {
    this.target = target;

    // A missing id, or a view at either id that is not a TextView, makes the lookup throw and
    // fails holder creation.
    target.todayTopicNoDateClose = Utils.findRequiredViewAsType(source, R.id.today_topic_no_date_close, "field 'todayTopicNoDateClose'", TextView.class);
    target.todayTopicNoDateCreate = Utils.findRequiredViewAsType(source, R.id.today_topic_no_date_create, "field 'todayTopicNoDateCreate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageTopicAdapter.HomePageTopicNoDateHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks this binding as spent for any later unbind call.
    this.target = null;

    target.todayTopicNoDateClose = null;
    target.todayTopicNoDateCreate = null;
  }
}
