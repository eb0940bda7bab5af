/*
 * Looks up the views of an inflated layout by id, assigns them to fields of MainVideoFragment, and
 * routes clicks on the top content view to the fragment's animateTopAndBottom. The constructor
 * does all binding at once, and unbind undoes it by nulling the same fields and detaching the
 * listener. The target reference doubles as the bound state, so unbind may run only once per
 * binding.
 */
package com.telradex.cuotiben.ccsdk.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class MainVideoFragment_ViewBinding implements Unbinder {
    private MainVideoFragment target;
    /**
     * Held separately so that unbind can still reach the view carrying the listener after the
     * fragment's own field has been nulled.
     */
    private View mainVideoTopView;

    @UiThread
    public MainVideoFragment_ViewBinding(final MainVideoFragment target, View source) {
        this.target = target;

        // Each required lookup throws with the quoted description if the id is absent from source,
        // so the layout must contain every id below.
        target.mVideos = Utils.findRequiredViewAsType(source, R.id.id_main_video_little_videos, "field 'mVideos'", RecyclerView.class);
        target.mMainVideoLayout = Utils.findRequiredViewAsType(source, R.id.id_main_video_layout, "field 'mMainVideoLayout'", RelativeLayout.class);
        // Fetched as a plain View first so one reference both receives the listener and is cast to
        // RelativeLayout for the field.
        mainVideoTopView = Utils.findRequiredView(source, R.id.id_main_video_top_content, "field 'mMainVideoTop' and method 'animateTopAndBottom'");
        target.mMainVideoTop = Utils.castView(mainVideoTopView, R.id.id_main_video_top_content, "field 'mMainVideoTop'", RelativeLayout.class);
        // The debouncing listener ignores further clicks until its posted re-enable runs on the
        // main thread, so a burst of taps starts a single animation.
        mainVideoTopView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.animateTopAndBottom();
            }
        });
        target.mTopUserInfoLayout = Utils.findRequiredViewAsType(source, R.id.id_main_video_user_info, "field 'mTopUserInfoLayout'", LinearLayout.class);
        target.mMainVideoName = Utils.findRequiredViewAsType(source, R.id.id_main_video_name, "field 'mMainVideoName'", TextView.class);
        target.mSurfaceContainer = Utils.findRequiredViewAsType(source, R.id.id_main_video_container, "field 'mSurfaceContainer'", RelativeLayout.class);
        target.mOtherLayout = Utils.findRequiredViewAsType(source, R.id.id_main_video_layout_camera_close, "field 'mOtherLayout'", RelativeLayout.class);
        target.mMicClose = Utils.findRequiredViewAsType(source, R.id.id_main_video_mic_close, "field 'mMicClose'", ImageView.class);
        target.mDrawIcon = Utils.findRequiredViewAsType(source, R.id.id_main_video_draw, "field 'mDrawIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainVideoFragment target = this.target;
        // A null target means unbind already ran, so a second call fails here instead of touching
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideos = null;
        target.mMainVideoLayout = null;
        target.mMainVideoTop = null;
        target.mTopUserInfoLayout = null;
        target.mMainVideoName = null;
        target.mSurfaceContainer = null;
        target.mOtherLayout = null;
        target.mMicClose = null;
        target.mDrawIcon = null;

        // Detaching drops the anonymous listener, which captures the fragment, so the view no
        // longer keeps the fragment reachable.
        mainVideoTopView.setOnClickListener(null);
        mainVideoTopView = null;
    }
}
