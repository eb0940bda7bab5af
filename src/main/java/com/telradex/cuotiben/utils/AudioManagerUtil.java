/*
 * Records microphone audio into AMR-NB files in one directory through a single shared instance.
 * startRecording creates a file named after the current time in milliseconds and starts a
 * MediaRecorder. While it records, getVolumeLevel turns the recorder's peak amplitude into a
 * level. stopRecording keeps the file, and cancelRecording deletes it and then stops.
 * getOutputPath returns the file from the last start until a cancel clears it.
 */
package com.telradex.cuotiben.utils;

import android.media.AudioManager;
import android.media.MediaRecorder;
import android.widget.Toast;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.log.Log;

import java.io.File;

public class AudioManagerUtil {

    private MediaRecorder recorder;

    private static AudioManagerUtil instance;

    private String saveDir;

    private boolean recording;

    private String outputPath;

    public void setListener(AudioStateListener listener) {
        this.listener = listener;
    }

    private AudioStateListener listener;

    public interface AudioStateListener {
        void onRecordStart();
    }

    private AudioManagerUtil(String saveDir) {
        this.saveDir = saveDir;
    }

    /**
     * The directory passed on the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static AudioManagerUtil getInstance(String saveDir) {
        if (instance == null) {
            synchronized (AudioManager.class) {
                if (instance == null) {
                    instance = new AudioManagerUtil(saveDir);
                }
            }
        }
        return instance;
    }

    public void startRecording() {

        try {
            // Cleared first so that getVolumeLevel reports 1 if setup fails below; outputPath is
            // set before setup, so it names the new file even if prepare or start throws.
            recording = false;
            File dir = new File(saveDir);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            String fileName = generateFileName();
            File file = new File(dir, fileName);
            outputPath = file.getAbsolutePath();

            recorder = new MediaRecorder();
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();

            recording = true;

            if (listener != null)
                listener.onRecordStart();

        } catch (Exception e) {
            // Any failure while setting up or starting shows a toast asking the user to check the
            // recording permission.
            Toast.makeText(ClientApplication.getInstance2(), "录音失败，请确认是否开启了录音权限.", Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }
    }

    private String generateFileName() {
        // Names are unique only to the millisecond.
        return System.currentTimeMillis() + ".amr";
    }

    /**
     * getMaxAmplitude gives the peak since its last call, from 0 to 32767, and this scales it to
     * the range 1 to maxVolume. Example with maxVolume 7: an amplitude of 16384 gives 16384 * 7 /
     * 32768 + 1 = 4, and 32767 gives 7. The result is 1 when nothing is recording.
     */
    public int getVolumeLevel(int maxVolume) {

        int voiceValue = 1;
        if (recording && recorder != null) {
            voiceValue = recorder.getMaxAmplitude() * maxVolume / 32768 + 1;
        }
        return voiceValue;
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                // An IllegalStateException from stop is logged, and release still runs, so the
                // recorder is freed either way.
                recorder.stop();
            } catch (IllegalStateException e) {
                Log.debug("-------------IllegalStateException");
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }

    public void cancelRecording() {

        if (outputPath != null) {
            File file = new File(outputPath);
            file.delete();
            outputPath = null;
        }
        stopRecording();
    }

    public String getOutputPath() {
        return outputPath;
    }
}
