/*
 * Keeps one shared MediaPlayer for the whole app. play reuses it for each new file, or creates it
 * after release; stopPlaying halts it, and release frees it until the next play.
 */
package com.telradex.cuotiben.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice note at a time.
 */
public class PlayMediaManager {
    public static MediaPlayer mediaPlayer;

    public static void play(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // Reset returns a used player to its idle state; setDataSource would fail on a player
            // that is already prepared or playing.
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            // On failure the error is only printed and nothing plays; the next play resets the
            // player again.
            e.printStackTrace();
        }
    }

    public static void stopPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
