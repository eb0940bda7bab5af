/*
 * Records microphone audio as AMR-NB in a 3GPP file and reports loudness from the recorder's peak
 * amplitude, either raw or smoothed. startRecording creates a recorder only when external storage
 * is mounted. A non-null recorder means recording, so isRecording is false and getAmplitude
 * returns 0 before a start, after stopRecording, and after a failed start. stopRecording releases
 * the recorder, while stopRecorder and startRecorder only call stop or start on the existing one.
 */
package com.telradex.cuotiben.utils;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.IOException;

public class SoundMeter {
    // 录制AMR音频文件
    // 记录最大振幅
    // 读取最大振幅

    private static final double SMOOTHING_FACTOR = 0.6;
    private MediaRecorder recorder = null;
    private double smoothedAmplitude = 0;
    /**
     * Defaults to the external storage root with a trailing slash. startRecording joins outputDir
     * and the file name directly, so a replacement directory needs its own trailing separator.
     */
    private String outputDir = Environment.getExternalStorageDirectory() + "/";

    public SoundMeter() {
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public void startRecording(String url) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            recorder = new MediaRecorder();
            recorder.setOutputFile(outputDir + url);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioSamplingRate(16000);
            try {
                recorder.prepare();
                // MediaRecorder requires prepare before start. The smoothed value is reset so
                // readings from an earlier recording don't carry over.
                recorder.start();
                smoothedAmplitude = 0;
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
                // Releasing and nulling the recorder on failure makes isRecording report false.
                recorder.release();
                recorder = null;
            } catch (IOException e1) {
                e1.printStackTrace();
                recorder.release();
                recorder = null;
            }

        }
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                // A failing stop, such as one right after start, is only logged; the finally block
                // still releases the recorder and clears the field.
                recorder.setOnErrorListener(null);
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void stopRecorder() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    public void startRecorder() {
        if (recorder != null) {
            recorder.start();
        }
    }

    public double getAmplitude() {
        if (recorder != null) {
            // getMaxAmplitude returns the peak since the previous call, so each read also resets
            // it. Example: a peak of 5400 gives 2.0.
            double ratio = recorder.getMaxAmplitude() / 2700.0;
            return ratio;
        } else {
            return 0;
        }
    }

    // Add smoothing relative to the current sample
    public double getSmoothedAmplitude() {
        double amp = getAmplitude();
        // An exponential moving average that weights the new sample at 0.6. Example: a previous
        // value of 1.0 and a sample of 2.0 give 1.2 + 0.4 = 1.6.
        smoothedAmplitude = SMOOTHING_FACTOR * amp + (1 - SMOOTHING_FACTOR) * smoothedAmplitude;
        return smoothedAmplitude;
    }
}
