// Stand-in for Intel CS for WebRTC (com.intel.webrtc, a vendor SDK not served); the conference server and
// media engine can't be had.
package com.intel.webrtc.base;

import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// A stream published by another conference member: its id, who sent it, its attributes, which of
// its tracks are on and the renderers it is shown on (no media arrives here).
public abstract class RemoteStream {
    private final String id;
    private final String remoteUserId;
    private boolean videoEnabled;
    private boolean audioEnabled;
    private HashMap<String, String> attributes;
    private final List<SurfaceView> renderers = new ArrayList<>();

    protected RemoteStream(String id, String remoteUserId, boolean hasVideo, boolean hasAudio) {
        this.id = id;
        this.remoteUserId = remoteUserId;
        this.videoEnabled = hasVideo;
        this.audioEnabled = hasAudio;
    }

    public String getId() {
        return id;
    }

    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    public void attach(SurfaceView renderer) throws WoogeenIllegalArgumentException {
        if (renderer == null) {
            throw new WoogeenIllegalArgumentException("renderer is null");
        }
        renderers.add(renderer);
    }

    public void detach(SurfaceView renderer) throws WoogeenIllegalArgumentException {
        if (!renderers.remove(renderer)) {
            throw new WoogeenIllegalArgumentException("renderer is not attached");
        }
    }

    public boolean disableVideo() {
        boolean was = videoEnabled;
        videoEnabled = false;
        return was;
    }

    public boolean enableVideo() {
        boolean was = videoEnabled;
        videoEnabled = true;
        return !was;
    }

    public boolean disableAudio() {
        boolean was = audioEnabled;
        audioEnabled = false;
        return was;
    }

    public boolean enableAudio() {
        boolean was = audioEnabled;
        audioEnabled = true;
        return !was;
    }
}
