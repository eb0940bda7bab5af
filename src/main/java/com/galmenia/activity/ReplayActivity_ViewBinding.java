/*
 * Binds views from a ReplayActivity layout to the activity's fields and routes clicks on the top
 * layout to onPlayOnClick, then undoes both in unbind. The constructor looks up each id under a
 * source view and fails if a required view is absent. It keeps the clicked view so unbind can
 * later detach its listener. unbind works once per binding; a second call throws because target is
 * already cleared.
 */
package com.galmenia.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class ReplayActivity_ViewBinding implements Unbinder {
    private ReplayActivity target;

    /**
     * Kept only so unbind can remove the click listener from this same view after the activity's
     * fields have been nulled.
     */
    private View liveTopLayoutView;

    @UiThread
    public ReplayActivity_ViewBinding(ReplayActivity target) {
        // The window's decor view is the search root, so ids are found anywhere in the activity
        // window; the layout must already be set on the activity before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReplayActivity_ViewBinding(final ReplayActivity target, View source) {
        this.target = target;

        View view;
        // The description string goes into the error thrown when the id is missing; this one view
        // serves both a field and a click handler, so it is looked up once and reused.
        view = Utils.findRequiredView(source, R.id.rl_pc_live_top_layout, "field 'rlLiveTopLayout' and method 'onPlayOnClick'");
        target.rlLiveTopLayout = Utils.castView(view, R.id.rl_pc_live_top_layout, "field 'rlLiveTopLayout'", RelativeLayout.class);
        liveTopLayoutView = view;
        // DebouncingOnClickListener suppresses repeated clicks arriving in quick succession, so a
        // fast double tap does not call onPlayOnClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPlayOnClick(clickedView);
            }
        });
        target.mPlayerContainer = Utils.findRequiredViewAsType(source, R.id.textureview_pc_live_play, "field 'mPlayerContainer'", TextureView.class);
        target.playerControlLayout = Utils.findRequiredViewAsType(source, R.id.replay_player_control_layout, "field 'playerControlLayout'", RelativeLayout.class);
        target.rlLiveInfosLayout = Utils.findRequiredViewAsType(source, R.id.pc_live_infos_layout, "field 'rlLiveInfosLayout'", RelativeLayout.class);
        target.pcPortraitProgressBar = Utils.findRequiredViewAsType(source, R.id.pc_portrait_progressBar, "field 'pcPortraitProgressBar'", ProgressBar.class);
        target.tagRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_infos_tag, "field 'tagRadioGroup'", RadioGroup.class);
        target.docTag = Utils.findRequiredViewAsType(source, R.id.live_portrait_info_document, "field 'docTag'", RadioButton.class);
        target.chatTag = Utils.findRequiredViewAsType(source, R.id.live_portrait_info_chat, "field 'chatTag'", RadioButton.class);
        target.qaTag = Utils.findRequiredViewAsType(source, R.id.live_portrait_info_qa, "field 'qaTag'", RadioButton.class);
        target.infoLayoutContainer = Utils.findRequiredViewAsType(source, R.id.live_portrait_container_viewpager, "field 'infoLayoutContainer'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReplayActivity target = this.target;
        // Reading target and then clearing it makes a repeated unbind fail fast instead of nulling
        // the fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlLiveTopLayout = null;
        target.mPlayerContainer = null;
        target.playerControlLayout = null;
        target.rlLiveInfosLayout = null;
        target.pcPortraitProgressBar = null;
        target.tagRadioGroup = null;
        target.docTag = null;
        target.chatTag = null;
        target.qaTag = null;
        target.infoLayoutContainer = null;

        // Removing the listener drops the anonymous listener's reference to the activity, which it
        // captured as target.
        liveTopLayoutView.setOnClickListener(null);
        liveTopLayoutView = null;
    }
}
