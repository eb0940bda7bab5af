// Stand-in for Intel CS for WebRTC (com.intel.webrtc, a vendor SDK not served); the conference server and
// media engine can't be had.
package com.intel.webrtc.conference;

import com.intel.webrtc.base.RemoteStream;

import java.util.ArrayList;
import java.util.List;

// The server's mix of all streams, for one view: the resolutions it offers and its current layout.
public class RemoteMixedStream extends RemoteStream {
    private final List<int[]> supportedResolutions = new ArrayList<>();
    private String currentRegions;

    public RemoteMixedStream(String id, String view, boolean hasVideo, boolean hasAudio) {
        super(id, view, hasVideo, hasAudio);
    }

    void addSupportedResolution(int height, int width) {
        supportedResolutions.add(new int[]{width, height});
    }

    void setCurrentRegions(String regions) {
        currentRegions = regions;
    }

}
