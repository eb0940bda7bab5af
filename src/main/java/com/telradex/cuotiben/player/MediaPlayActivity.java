/*
 * Hosts one VideoView with the system playback controls and a tip line that starts hidden and
 * turns visible with a failure message. onCreate sets the layout from layoutId, then initView
 * finds the views and initData picks the source from the intent and hands it to play. Subclasses
 * can swap the layout and these steps. Errors from the player, errors from the video service and
 * an empty source all end in showPlayFailed.
 */
package com.telradex.cuotiben.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.play.VideoSource;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.BaseActivity;
import com.telradex.cuotiben.request.Request;

/**
 * Plays one video: a local path or URL ("videoPath" with "isLocalPlay"), or a video id
 * ("videoId") that only the CC video service holds, opened through it; a video that can't be
 * opened is reported as a failure.
 */
public class MediaPlayActivity extends BaseActivity {

    protected VideoView videoView;
    protected TextView tipView;

    /**
     * Sends no isLocalPlay, so initData takes the video-id branch.
     */
    public static void start(Context context, String videoId) {
        Intent intent = new Intent(context, MediaPlayActivity.class);
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, which looks the views up in it.
        setContentView(layoutId());
        initView();
        initData();
    }

    protected int layoutId() {
        return R.layout.activity_media_play;
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        videoView = (VideoView) findViewById(R.id.video_view);
        tipView = (TextView) findViewById(R.id.tv_play_tip);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showPlayFailed();
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own beside the tip.
                return true;
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isLocalPlay", false)) {
            play(intent.getStringExtra("videoPath"), null);
        } else {
            play(null, intent.getStringExtra("videoId"));
        }
    }

    /** Plays a path or URL; a bare CC video id (the first of a list) is opened through the CC video service. */
    protected void play(String path, String videoId) {
        // Hiding the tip first clears an earlier failure when play runs again.
        tipView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(path)) {
            videoView.setVideoURI(Uri.parse(path));
            videoView.start();
        } else if (!TextUtils.isEmpty(videoId)) {
            // Of a comma-separated list only the first id is opened: "a,b" gives "a".
            VideoSource.open(videoId.split(",")[0], new VideoSource.Listener() {
                @Override
                public void onError(ErrorCode code) {
                    showPlayFailed();
                }
            });
        } else {
            // With neither a path nor an id, any running playback is stopped before the failure is
            // shown.
            videoView.stopPlayback();
            showPlayFailed();
        }
    }

    protected void showPlayFailed() {
        tipView.setVisibility(View.VISIBLE);
        tipView.setText("视频无法播放");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onUpdate(int requestId, Request request) {
    }
}
