/*
 * Wires the views of UserInfoFragment's layout into the fragment's fields with the ButterKnife
 * binding helpers and routes ten clickable views to the fragment's single onClick method. The
 * constructor looks up each required view in the source view, casts it where the field has a
 * concrete type, and attaches a DebouncingOnClickListener, which suppresses rapid repeat clicks,
 * to each clickable one. It keeps its own references to the ten clickable views so that unbind can
 * detach their listeners. unbind clears the fragment's nine bound fields and those listeners, and
 * may run only once.
 */
package com.telradex.cuotiben.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class UserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private UserInfoFragment target;

  /**
   * These ten fields exist only so unbind can remove the click listener each view received in the
   * constructor.
   */
  private View viewStartLearn;

  private View viewTodayLearnTime;

  private View viewInterruptTimes;

  private View viewWholeCountryRank;

  private View viewSettings;

  private View viewMyClass;

  private View viewMic;

  private View viewStudyPlan;

  private View viewAppeal;

  private View viewDiscussionGroup;

  @UiThread
  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    this.target = target;

    // Reused for each clickable view, first to look it up and then to attach its listener.
    View view;
    // A missing id or a view of the wrong class makes the lookup throw, and the description string
    // names the field in that error.
    target.ivHeaderIcon = Utils.findRequiredViewAsType(source, R.id.iv_header_icon, "field 'ivHeaderIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_stu_name, "field 'tvName'", TextView.class);
    target.tvUserIdentity = Utils.findRequiredViewAsType(source, R.id.tv_user_identity, "field 'tvUserIdentity'", TextView.class);
    // No cast is given here, so this field takes the plain View found for the container id.
    target.clStudyModeContainer = Utils.findRequiredView(source, R.id.cl_study_mode_container, "field 'clStudyModeContainer'");
    // The description names both the field and the onClick method because this view is stored on
    // the fragment and also gets a click listener.
    view = Utils.findRequiredView(source, R.id.tv_start_learn, "field 'tvStartLearn' and method 'onClick'");
    target.tvStartLearn = Utils.castView(view, R.id.tv_start_learn, "field 'tvStartLearn'", TextView.class);
    viewStartLearn = view;
    // Every listener calls the same target.onClick, so the fragment has to tell the clicked view
    // apart itself, for example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_today_learn_time, "field 'tvTodayStudyTime' and method 'onClick'");
    target.tvTodayStudyTime = Utils.castView(view, R.id.tv_today_learn_time, "field 'tvTodayStudyTime'", TextView.class);
    viewTodayLearnTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_interrupt_times, "field 'tvInterruptTimes' and method 'onClick'");
    target.tvInterruptTimes = Utils.castView(view, R.id.tv_interrupt_times, "field 'tvInterruptTimes'", TextView.class);
    viewInterruptTimes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_whole_country_rank, "field 'tvWholeCountryRank' and method 'onClick'");
    target.tvWholeCountryRank = Utils.castView(view, R.id.tv_whole_country_rank, "field 'tvWholeCountryRank'", TextView.class);
    viewWholeCountryRank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_function_list, "field 'recyclerView'", RecyclerView.class);
    // From here on the views get only a click listener and no field on the fragment, so only this
    // class keeps a reference to them.
    view = Utils.findRequiredView(source, R.id.tv_settings, "method 'onClick'");
    viewSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_class, "method 'onClick'");
    viewMyClass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mic, "method 'onClick'");
    viewMic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_study_plan, "method 'onClick'");
    viewStudyPlan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_appeal, "method 'onClick'");
    viewAppeal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_discussion_group, "method 'onClick'");
    viewDiscussionGroup = view;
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
    UserInfoFragment target = this.target;
    // A second call throws instead of clearing the fragment's fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later call to unbind fails at the check above.
    this.target = null;

    // Nulling the fragment's fields stops it from holding views of a layout that has been unbound.
    target.ivHeaderIcon = null;
    target.tvName = null;
    target.tvUserIdentity = null;
    target.clStudyModeContainer = null;
    target.tvStartLearn = null;
    target.tvTodayStudyTime = null;
    target.tvInterruptTimes = null;
    target.tvWholeCountryRank = null;
    target.recyclerView = null;

    // Each listener is removed before the reference is dropped, so a retained view no longer calls
    // back into the fragment.
    viewStartLearn.setOnClickListener(null);
    viewStartLearn = null;
    viewTodayLearnTime.setOnClickListener(null);
    viewTodayLearnTime = null;
    viewInterruptTimes.setOnClickListener(null);
    viewInterruptTimes = null;
    viewWholeCountryRank.setOnClickListener(null);
    viewWholeCountryRank = null;
    viewSettings.setOnClickListener(null);
    viewSettings = null;
    viewMyClass.setOnClickListener(null);
    viewMyClass = null;
    viewMic.setOnClickListener(null);
    viewMic = null;
    viewStudyPlan.setOnClickListener(null);
    viewStudyPlan = null;
    viewAppeal.setOnClickListener(null);
    viewAppeal = null;
    viewDiscussionGroup.setOnClickListener(null);
    viewDiscussionGroup = null;
  }
}
