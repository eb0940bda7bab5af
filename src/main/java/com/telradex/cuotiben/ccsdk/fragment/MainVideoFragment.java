/*
 * Shows one chosen stream large in a container and the others as a horizontal row of VideoAdapter
 * cells. updateVideoStream moves the given stream's renderer into the large container, then
 * redraws the row. A tap passes bar toggling to a StudentActivity or TeacherActivity host.
 */
package com.telradex.cuotiben.ccsdk.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.ccsdk.activity.StudentActivity;
import com.telradex.cuotiben.ccsdk.activity.TeacherActivity;
import com.telradex.cuotiben.ccsdk.adapter.VideoAdapter;
import com.telradex.cuotiben.ccsdk.entity.VideoStreamView;

/** One video large, the others small in a row under it. */
public class MainVideoFragment extends BaseFragmentCC {
    RecyclerView mVideos;
    RelativeLayout mMainVideoLayout;
    RelativeLayout mMainVideoTop;
    LinearLayout mTopUserInfoLayout;
    TextView mMainVideoName;
    RelativeLayout mSurfaceContainer;
    RelativeLayout mOtherLayout;
    ImageView mMicClose;
    ImageView mDrawIcon;

    public MainVideoFragment() {
        // The adapter goes to the base class now; initViews attaches it to the row.
        setAdapter(new VideoAdapter());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cc_fragment_main_video;
    }

    @Override
    protected void initViews() {
        mVideos.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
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
        // The previous main renderer is removed first, so the container holds one video.
        mSurfaceContainer.removeAllViews();
        // videoStream must not be null; a stream without a renderer leaves the large area empty.
        if (videoStream.getRenderer() != null) {
            // A view has only one parent, so it is detached from any row cell first. If the row's
            // list holds the same stream, the rebind below takes the renderer back into that cell.
            if (videoStream.getRenderer().getParent() != null) {
                ((ViewGroup) videoStream.getRenderer().getParent()).removeView(videoStream.getRenderer());
            }
            mSurfaceContainer.addView(videoStream.getRenderer());
        }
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
