// Stand-in for the WebRTC demo app's NativeWebRtcContextRegistry (not in any served library). It
// handed the context to the native WebRTC engine, which is not here; it only keeps the context.
package org.webrtc.webrtcdemo;

import android.content.Context;

public class NativeWebRtcContextRegistry {

    private Context context;

    public void register(Context context) {
        this.context = context;
    }

    public void unRegister() {
        context = null;
    }
}
