/*
 * Connects SmartSettingActivity to its layout. The constructor finds seven required views and
 * stores them in the activity's fields, and sends clicks on tv_look_knowledge to the activity's
 * onClick. unbind reverses both steps and may run only once per binding.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.HorizontalSlideView;

public class SmartSettingActivity_ViewBinding implements Unbinder {
  private SmartSettingActivity target;

  private View lookKnowledgeView;

  /**
   * Uses the window's decor view as the root, so the content layout must already be set for the
   * lookups to find their views.
   */
  @UiThread
  public SmartSettingActivity_ViewBinding(SmartSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmartSettingActivity_ViewBinding(final SmartSettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the given class. The quoted
    // text names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.mSlideLayout = Utils.findRequiredViewAsType(source, R.id.horizontal_slide_view, "field 'mSlideLayout'", HorizontalSlideView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.topic_knowledge_item, "field 'mListView'", ListView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fl_top_container, "field 'frameLayout'", FrameLayout.class);
    target.llNotMatchDataLayout = Utils.findRequiredViewAsType(source, R.id.ll_not_match_data_container, "field 'llNotMatchDataLayout'", LinearLayout.class);
    // No field holds this view. It is kept in lookKnowledgeView so that unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_look_knowledge, "method 'onClick'");
    lookKnowledgeView = view;
    // DebouncingOnClickListener drops rapid repeat clicks and passes the rest on to onClick with
    // the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartSettingActivity target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.recyclerView = null;
    target.mSlideLayout = null;
    target.mListView = null;
    target.frameLayout = null;
    target.llNotMatchDataLayout = null;

    // Removing the listener stops clicks from reaching the activity after unbind.
    lookKnowledgeView.setOnClickListener(null);
    lookKnowledgeView = null;
  }
}
