// Stand-in for the CC video SDK's player (com.bokecc.sdk.mobile, not served); its video service can't be had.
package com.bokecc.sdk.mobile.play;

import com.bokecc.sdk.mobile.exception.ErrorCode;

// Opens a video that the CC video service holds, by its id: the service can't be had, so every
// open ends in the listener's onError.
public class VideoSource {

    public interface Listener {
        void onError(ErrorCode code);
    }

    public static void open(String videoId, Listener listener) {
        listener.onError(ErrorCode.NETWORK_ERROR);
    }
}
