package com.telradex.cuotiben.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one sound file at a time.
 */
public class MediaPlayManager {

    private MediaPlayer player;

    /**
     * Stops what plays and plays path; listener (may be null) is told when it ends.
     */
    public void play(String path, MediaPlayer.OnCompletionListener listener) {
        release();
        player = new MediaPlayer();
        player.setOnCompletionListener(listener);
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            release();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (isPlaying()) {
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
