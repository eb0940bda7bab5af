/*
 * Lays every stream out in a two-column grid of VideoAdapter cells and redraws the grid whenever
 * streams change. A tap asks a StudentActivity or TeacherActivity host to toggle its bars.
 */
package com.telradex.cuotiben.ccsdk.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.ccsdk.activity.StudentActivity;
import com.telradex.cuotiben.ccsdk.activity.TeacherActivity;
import com.telradex.cuotiben.ccsdk.adapter.VideoAdapter;
import com.telradex.cuotiben.ccsdk.entity.VideoStreamView;

/** Every video of the class side by side; a tap shows or hides the bars of the host. */
public class TilingFragment extends BaseFragmentCC {
    RecyclerView mVideos;
    FrameLayout mReceiveClick;

    public TilingFragment() {
        setAdapter(new VideoAdapter());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cc_fragment_tiling;
    }

    @Override
    protected void initViews() {
        // Two columns; cell sizes still come from VideoAdapter.
        mVideos.setLayoutManager(new GridLayoutManager(activity, 2));
        mVideos.setAdapter(adapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mVideos;
    }

    @Override
    public void updateVideoStream(VideoStreamView videoStream, int size, boolean preview) {
        // Only redraws; what shows comes from the adapter's list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshDisplay() {
        adapter.notifyDataSetChanged();
    }

    void animateTopAndBottom() {
        // Hosts other than these two ignore the tap.
        if (activity instanceof StudentActivity) {
            ((StudentActivity) activity).toggleTopAndBottom();
        } else if (activity instanceof TeacherActivity) {
            ((TeacherActivity) activity).toggleTopAndBottom();
        }
    }
}
