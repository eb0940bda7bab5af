package com.vallavo.media.audioplayer;

/**
 * An audio that can be played: its file, its length in ms, and whether it is a given message.
 */
public interface Playable {

    long getDuration();

    String getPath();

    boolean isTheSame(Object audio);
}
