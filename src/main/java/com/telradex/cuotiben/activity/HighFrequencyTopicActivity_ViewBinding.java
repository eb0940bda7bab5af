/*
 * Looks up the toolbar, title text, tab pager and tab strip of a HighFrequencyTopicActivity inside
 * a root view and stores them in the activity's fields, and clears those fields again on unbind. A
 * lookup throws if its id is missing or the view has the wrong type. Unbind may run only once: a
 * second call finds the target already cleared and throws.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.PagerSlidingTabStrip;

public class HighFrequencyTopicActivity_ViewBinding implements Unbinder {
  private HighFrequencyTopicActivity target;

  @UiThread
  public HighFrequencyTopicActivity_ViewBinding(HighFrequencyTopicActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HighFrequencyTopicActivity_ViewBinding(HighFrequencyTopicActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.topic_tab_pager, "field 'viewPager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabstrip, "field 'tabs'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HighFrequencyTopicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.viewPager = null;
    target.tabs = null;
  }
}
