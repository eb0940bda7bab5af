/*
 * Plays audio messages through BaseAudioControl. When playback ends, it can continue with the next
 * unplayed incoming audio message found after the current one in a list adapter. getInstance
 * shares one instance per process. setPlayNext stores the adapter and the starting item, which
 * onPlayEnd later scans. Each message is wrapped in a Playable that reads its duration and path
 * from the audio attachment.
 */
package com.vallavo.session.audio;

import android.content.Context;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavo.common.adapter.TAdapter;
import com.vallavo.media.audioplayer.BaseAudioControl;
import com.vallavo.media.audioplayer.Playable;

/**
 * Plays the audio messages of a chat; with play-next on, the next unplayed incoming audio of the
 * list follows.
 */
public class MessageAudioControl extends BaseAudioControl {

    private static MessageAudioControl instance;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized MessageAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new MessageAudioControl();
        }
        return instance;
    }

    /**
     * playNext, adapter and item are set by setPlayNext and read in onPlayEnd; item then moves to
     * each message played so the scan keeps moving forward.
     */
    private boolean playNext;
    private TAdapter adapter;
    private IMMessage item;

    private static final class AudioMessagePlayable implements Playable {
        private final IMMessage message;

        AudioMessagePlayable(IMMessage message) {
            this.message = message;
        }

        @Override
        public long getDuration() {
            return ((AudioAttachment) message.getAttachment()).getDuration();
        }

        @Override
        public String getPath() {
            return ((AudioAttachment) message.getAttachment()).getPath();
        }

        @Override
        public boolean isTheSame(Object audio) {
            // Only IMMessage objects can match, using the message's own isTheSame; anything else
            // counts as different.
            return audio instanceof IMMessage && message.isTheSame((IMMessage) audio);
        }
    }

    public void startPlayAudioDelay(long delayMillis, IMMessage message, AudioControlListener listener) {
        setAudioControlListener(listener);
        play(new AudioMessagePlayable(message), delayMillis);
    }

    public void setPlayNext(boolean playNext, TAdapter adapter, IMMessage item) {
        this.playNext = playNext;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    protected void onPlayEnd() {
        super.onPlayEnd();
        if (playNext && adapter != null && item != null) {
            IMMessage next = null;
            boolean after = false;
            // Walks the adapter in order. after turns true at the current item, and the first
            // later message that is an incoming, unread audio is chosen. Example: for [A current,
            // B outgoing, C incoming read, D incoming unread], D is picked.
            for (int i = 0; i < adapter.getCount(); i++) {
                IMMessage m = (IMMessage) adapter.getItem(i);
                if (after && m.getAttachment() instanceof AudioAttachment && m.getDirect() == MsgDirectionEnum.In
                        && m.getStatus() != MsgStatusEnum.read) {
                    next = m;
                    break;
                }
                // Updated after the check, so the current item itself can never be chosen as next.
                after = after || m.isTheSame(item);
            }
            if (next != null) {
                // item moves to D, so the next onPlayEnd continues from there. A 500 ms delay
                // separates the two clips, and notifyDataSetChanged redraws the list.
                item = next;
                play(new AudioMessagePlayable(next), 500);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
