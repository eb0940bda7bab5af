/*
 * Binds TilingFragment's video list and a click-receiving FrameLayout from an inflated layout,
 * routing debounced clicks to the fragment's animateTopAndBottom. Unbind clears both fields and
 * the listener, and throws if called a second time.
 */
package com.telradex.cuotiben.ccsdk.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class TilingFragment_ViewBinding implements Unbinder {
    private TilingFragment target;
    /**
     * Kept so unbind can detach the listener after the fragment's field is nulled.
     */
    private View receiveClickView;

    @UiThread
    public TilingFragment_ViewBinding(final TilingFragment target, View source) {
        this.target = target;

        target.mVideos = Utils.findRequiredViewAsType(source, R.id.id_tiling_videos, "field 'mVideos'", RecyclerView.class);
        // A missing id throws with this description; the plain View is kept for the listener
        // before the cast.
        receiveClickView = Utils.findRequiredView(source, R.id.id_tiling_receive_click, "field 'mReceiveClick' and method 'animateTopAndBottom'");
        target.mReceiveClick = Utils.castView(receiveClickView, R.id.id_tiling_receive_click, "field 'mReceiveClick'", FrameLayout.class);
        receiveClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.animateTopAndBottom();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TilingFragment target = this.target;
        // Null here means bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideos = null;
        target.mReceiveClick = null;

        // Removes the listener that captures the fragment.
        receiveClickView.setOnClickListener(null);
        receiveClickView = null;
    }
}
