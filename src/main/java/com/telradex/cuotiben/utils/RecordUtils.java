/*
 * Drives one MediaRecorder at a time, plus a Handler-posted ticker that updates two views while it
 * runs. startRecord first stops any earlier take, then startRecording configures and starts the
 * recorder and posts the ticker. stopRecording removes the ticker, hides the countdown and frees
 * the recorder. The recorder field is the shared state: the ticker ends itself once it finds it
 * null.
 */
package com.telradex.cuotiben.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.RecordCallback;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice note into Event.IMG_TEMP_PATH under the given name, for at most 60 seconds.
 * While recording, the volume icon follows the loudness and the last 10 seconds are counted down;
 * when the time runs out the callback is told.
 */
public class RecordUtils {
    private static final int MAX_SECONDS = 60;
    private static final int COUNT_DOWN_SECONDS = 10;

    private final Handler handler;
    private final ImageView volumeView;
    private final TextView countDownView;
    private MediaRecorder recorder;
    private RecordCallback recordCallback;
    private long startTime;

    public RecordUtils(Handler handler, ImageView volumeView, TextView countDownView) {
        this.handler = handler;
        this.volumeView = volumeView;
        this.countDownView = countDownView;
    }

    public void setRecordCallback(RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    public void init() {
        new File(Event.IMG_TEMP_PATH).mkdirs();
    }

    public void prepare() {
        init();
        // Stopping first means a second startRecord never leaves the earlier recorder running.
        stopRecording();
    }

    public void startRecord(String fileName) {
        prepare();
        startRecording(fileName);
    }

    public void startRecording(String fileName) {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MediaRecorder needs the source, then the format, then the encoder and output file before
        // prepare; another order throws IllegalStateException.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // The name is appended to Event.IMG_TEMP_PATH with no separator added.
        recorder.setOutputFile(Event.IMG_TEMP_PATH + fileName);
        try {
            recorder.prepare();
        } catch (IOException e) {
            // On a failed prepare the recorder is freed and nulled before rethrowing, so no ticker
            // is posted and a later stopRecording finds nothing to stop.
            recorder.release();
            recorder = null;
            throw new RuntimeException(e);
        }
        recorder.start();
        startTime = System.currentTimeMillis();
        handler.post(ticker);
    }

    public void stopRecord() {
        stopRecording();
    }

    public void stopRecording() {
        // Removing the ticker before releasing keeps it from asking a released recorder for its
        // amplitude.
        handler.removeCallbacks(ticker);
        countDownView.setVisibility(View.GONE);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any sound was taken: the file stays empty
            }
            recorder.release();
            recorder = null;
        }
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            // Whole seconds left, truncated: 50.4 s into the take gives 60 - 50 = 10, so the
            // countdown shows "10".
            int left = MAX_SECONDS - (int) ((System.currentTimeMillis() - startTime) / 1000);
            if (left <= 0) {
                if (recordCallback != null) {
                    recordCallback.onRecordTimeEnd();
                }
                // The ticker is not reposted here, so the callback is told once per take; the
                // recorder keeps running until stopRecording.
                return;
            }
            if (left <= COUNT_DOWN_SECONDS) {
                countDownView.setVisibility(View.VISIBLE);
                countDownView.setText(String.valueOf(left));
            }
            // getMaxAmplitude gives the peak since the previous call, so each 200 ms tick sees a
            // fresh peak. An amplitude of 8000 maps to 0.3 + 0.7 × 0.5 = 0.65 opacity, and 16000
            // or more maps to full opacity.
            volumeView.setAlpha(0.3f + 0.7f * Math.min(1f, recorder.getMaxAmplitude() / 16000f));
            handler.postDelayed(this, 200);
        }
    };
}
