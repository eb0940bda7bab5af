/*
 * Shows the class document with a horizontal strip of video cells and turns taps on its controls
 * into calls on the host activity. Paging, the image grid and full screen reach the host only when
 * it implements OnDocInteractionListener; otherwise those taps change at most this fragment's own
 * views. Toggling the bottom bar also asks a StudentActivity or TeacherActivity host to toggle its
 * bars. Video updates just redraw the strip; its adapter is set in the constructor and its
 * RecyclerView is built in initViews.
 */
package com.telradex.cuotiben.ccsdk.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rongi.rotate_layout.layout.RotateLayout;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.ccsdk.activity.StudentActivity;
import com.telradex.cuotiben.ccsdk.activity.TeacherActivity;
import com.telradex.cuotiben.ccsdk.adapter.VideoAdapter;
import com.telradex.cuotiben.ccsdk.bridge.OnDocInteractionListener;
import com.telradex.cuotiben.ccsdk.entity.VideoStreamView;
import com.telradex.cuotiben.ccsdk.view.DocView;

/** The class document with the videos beside it; the host pages the document. */
public class LectureFragment extends BaseFragmentCC {
    RelativeLayout mDocArea;
    RelativeLayout mDocBottomLayout;
    ProgressBar mDocProgress;
    DocView mDocView;
    ImageButton mDocBack;
    ImageButton mDocForward;
    ImageButton mImgGrid;
    ImageButton mFullScreen;
    RelativeLayout mPrepareLayout;
    ProgressBar mPrepareBar;
    TextView mUpdateTip;
    ImageButton mExitFullScreen;
    RelativeLayout mVVideoLayout;
    RelativeLayout mHVideoLayout;
    RelativeLayout mVideoFullScreenLayout;
    RelativeLayout mSurfaceContainer;
    RelativeLayout mOtherLayout;
    ImageView mMicClose;
    RotateLayout mDocRotate;
    RelativeLayout mDrawLayout;
    ImageButton mDrawPaint;

    private RecyclerView videos;
    /**
     * Holds the state last set by setFullScreen; it is the value onDocFullScreenChanged receives.
     */
    private boolean fullScreen;

    public LectureFragment() {
        // The adapter goes to the base class before any view exists; initViews later attaches it
        // to the strip.
        setAdapter(new VideoAdapter());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cc_fragment_lecture;
    }

    @Override
    protected void initViews() {
        // The strip is built in code rather than found in the layout. It is added to the vertical
        // video area, which setFullScreen hides.
        videos = new RecyclerView(activity);
        videos.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity,
                android.support.v7.widget.LinearLayoutManager.HORIZONTAL, false));
        videos.setAdapter(adapter);
        mVVideoLayout.addView(videos);
    }

    @Override
    protected void initData() {
    }

    @Override
    public RecyclerView getRecyclerView() {
        return videos;
    }

    @Override
    public void updateVideoStream(VideoStreamView videoStream, int size, boolean preview) {
        // Redraws the strip from the adapter's own list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshDisplay() {
        adapter.notifyDataSetChanged();
    }

    private OnDocInteractionListener docListener() {
        // Null when the host doesn't implement the interface, so each doc action checks before
        // calling.
        return activity instanceof OnDocInteractionListener ? (OnDocInteractionListener) activity : null;
    }

    void toggleOperatingArea() {
        mDocBottomLayout.setVisibility(mDocBottomLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // The bottom bar and the host's bars are flipped separately, so if they start out of step
        // they stay out of step.
        if (activity instanceof StudentActivity) {
            ((StudentActivity) activity).toggleTopAndBottom();
        } else if (activity instanceof TeacherActivity) {
            ((TeacherActivity) activity).toggleTopAndBottom();
        }
    }

    void docBack() {
        if (docListener() != null) {
            docListener().onDocBack();
        }
    }

    void docForward() {
        if (docListener() != null) {
            docListener().onDocForward();
        }
    }

    void showDocImgGrid() {
        if (docListener() != null) {
            docListener().onShowImgGrid();
        }
    }

    void docFullScreen() {
        setFullScreen(true);
    }

    void docExitFullScreen() {
        setFullScreen(false);
    }

    private void setFullScreen(boolean full) {
        fullScreen = full;
        mFullScreen.setVisibility(full ? View.GONE : View.VISIBLE);
        mExitFullScreen.setVisibility(full ? View.VISIBLE : View.GONE);
        mVVideoLayout.setVisibility(full ? View.GONE : View.VISIBLE);
        if (docListener() != null) {
            // onDocFullScreen fires only on entering; onDocFullScreenChanged fires both ways, e.g.
            // docExitFullScreen sends false.
            if (full) {
                docListener().onDocFullScreen();
            }
            docListener().onDocFullScreenChanged(fullScreen);
        }
    }

    void showPaint() {
        // Flips the drawing tools between shown and gone.
        mDrawLayout.setVisibility(mDrawLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void doExitVideoFullScreen() {
        mVideoFullScreenLayout.setVisibility(View.GONE);
    }

    void doUndo() {
        // strokes are drawn by the live-class service, which can't be had here
    }
}
