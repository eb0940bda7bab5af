/*
 * Finds AnswerListFragment's views by id and stores them in its fields, then nulls them on unbind.
 * Each view is required, so binding fails immediately if the layout lacks one or has the wrong
 * type.
 */
package com.telradex.cuotiben.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.SwipeRefreshLayout;

public class AnswerListFragment_ViewBinding implements Unbinder {
  private AnswerListFragment target;

  @UiThread
  public AnswerListFragment_ViewBinding(AnswerListFragment target, View source) {
    this.target = target;

    target.tvClosingDate = Utils.findRequiredViewAsType(source, R.id.tv_closing_date, "field 'tvClosingDate'", TextView.class);
    target.tvAnswerTime = Utils.findRequiredViewAsType(source, R.id.tv_answer_time, "field 'tvAnswerTime'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lsv_answer_mic_list, "field 'mListView'", ListView.class);
    // emptyView is bound as a plain View, so any view type is accepted.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerListFragment target = this.target;
    // Clearing target first makes a repeated unbind throw instead of silently nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClosingDate = null;
    target.tvAnswerTime = null;
    target.refreshLayout = null;
    target.mListView = null;
    target.emptyView = null;
  }
}
