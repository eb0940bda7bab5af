/*
 * Pairs a subscribed remote stream with the surface renderer that draws it, so a list of these
 * carries both together; BaseFragmentCC keeps them in its videoStreams list shared with the
 * adapter.
 */
package com.telradex.cuotiben.ccsdk.entity;

import com.bokecc.sskt.SubscribeRemoteStream;
import com.bokecc.sskt.renderer.CCSurfaceRenderer;

public class VideoStreamView {

    private SubscribeRemoteStream stream;

    private CCSurfaceRenderer renderer;

    public SubscribeRemoteStream getStream() {
        return stream;
    }

    public void setStream(SubscribeRemoteStream stream) {
        this.stream = stream;
    }

    public CCSurfaceRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(CCSurfaceRenderer renderer) {
        this.renderer = renderer;
    }
}
