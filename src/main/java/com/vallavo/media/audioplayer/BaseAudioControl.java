/*
 * Plays one Playable at a time through a fresh MediaPlayer. play stops whatever was playing,
 * prepares and starts the new file synchronously, tells the listener it is ready, then polls the
 * position on the main thread. Completion, a failure to start and stop all end in stop, which
 * releases the player and clears currentPlayable. That cleared state is what ends the polling
 * loop.
 */
package com.vallavo.media.audioplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one audio at a time with a MediaPlayer and reports its progress to the listener.
 */
public class BaseAudioControl {

    public interface AudioControlListener {
        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);

        void updatePlayingProgress(Playable playable, long curPosition);
    }

    /**
     * Main-looper handler, so progress updates reach the listener on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    protected Playable currentPlayable;
    protected AudioControlListener audioControlListener;

    public AudioControlListener getAudioControlListener() {
        return audioControlListener;
    }

    public void setAudioControlListener(AudioControlListener audioControlListener) {
        this.audioControlListener = audioControlListener;
    }

    public Playable getPlayingAudio() {
        return currentPlayable;
    }

    protected void play(final Playable playable, final long progressInterval) {
        stop();
        // Set before the try, so that when preparing or starting fails, onPlayEnd still reports
        // this playable to onEndPlay.
        currentPlayable = playable;
        try {
            player = new MediaPlayer();
            player.setDataSource(playable.getPath());
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onPlayEnd();
                }
            });
            player.start();
        } catch (Exception e) {
            onPlayEnd();
            return;
        }
        if (audioControlListener != null) {
            audioControlListener.onAudioControllerReady(playable);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Polling stops once stop has run or another play has replaced the playable; with
                // an interval of 100 ms, updates come about every 100 ms until then.
                if (player != null && currentPlayable == playable) {
                    if (audioControlListener != null) {
                        audioControlListener.updatePlayingProgress(playable, player.getCurrentPosition());
                    }
                    handler.postDelayed(this, progressInterval);
                }
            }
        }, progressInterval);
    }

    protected void onPlayEnd() {
        // Captured before stop, which clears currentPlayable.
        Playable ended = currentPlayable;
        stop();
        if (audioControlListener != null && ended != null) {
            audioControlListener.onEndPlay(ended);
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        currentPlayable = null;
    }
}
