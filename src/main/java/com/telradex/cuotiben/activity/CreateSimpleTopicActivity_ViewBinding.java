/*
 * Connects CreateSimpleTopicActivity's annotated view fields and click handler to the views in its
 * layout. The constructor looks up each view by id and fails if a required one is missing or has
 * the wrong type. It gives the image and the three buttons a DebouncingOnClickListener that
 * forwards to the activity's onClick. unbind reverses this by nulling the view fields and removing
 * each listener; a second call throws because target is already null.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class CreateSimpleTopicActivity_ViewBinding implements Unbinder {
  private CreateSimpleTopicActivity target;

  /**
   * Kept so that unbind can remove the listeners set on these four views.
   */
  private View viewTopicImage;

  private View viewContinueCreateTopic;

  private View viewSaveTopic;

  private View viewDelTopic;

  @UiThread
  public CreateSimpleTopicActivity_ViewBinding(CreateSimpleTopicActivity target) {
    // With no explicit root, lookups search the window's decor view, so the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateSimpleTopicActivity_ViewBinding(final CreateSimpleTopicActivity target, View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    // The image view is both a bound field and a click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.iv_topic_image, "field 'ivTopicImage' and method 'onClick'");
    target.ivTopicImage = Utils.castView(view, R.id.iv_topic_image, "field 'ivTopicImage'", ImageView.class);
    viewTopicImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_del_topic, "method 'onClick'");
    viewDelTopic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save_topic, "method 'onClick'");
    viewSaveTopic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_continue_create_topic, "method 'onClick'");
    viewContinueCreateTopic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateSimpleTopicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.tvTitle = null;
    target.ivTopicImage = null;
    target.recyclerView = null;

    // Each listener is removed before its reference is dropped, so the views stop pointing back at
    // the activity.
    viewTopicImage.setOnClickListener(null);
    viewTopicImage = null;
    viewDelTopic.setOnClickListener(null);
    viewDelTopic = null;
    viewSaveTopic.setOnClickListener(null);
    viewSaveTopic = null;
    viewContinueCreateTopic.setOnClickListener(null);
    viewContinueCreateTopic = null;
  }
}
