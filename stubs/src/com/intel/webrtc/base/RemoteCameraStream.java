// Stand-in for Intel CS for WebRTC (com.intel.webrtc, a vendor SDK not served); the conference server and
// media engine can't be had.
package com.intel.webrtc.base;

public class RemoteCameraStream extends RemoteStream {
    public RemoteCameraStream(String id, String remoteUserId, boolean hasVideo, boolean hasAudio) {
        super(id, remoteUserId, hasVideo, hasAudio);
    }
}
