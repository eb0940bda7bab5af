/*
 * Wraps a subscribed remote stream with its id, index, label and its selected, muted and paused
 * flags. It forwards renderer and audio/video calls to the library's RemoteStream, which is set
 * only through package-private access. While no RemoteStream is set, the wrapper counts as
 * released, the enable and disable calls do nothing, and getRemoteId returns null.
 */
package com.bokecc.sskt;

import com.bokecc.sskt.exception.StreamException;
import com.bokecc.sskt.renderer.CCSurfaceRenderer;
import com.intel.webrtc.base.RemoteStream;
import com.intel.webrtc.base.WoogeenIllegalArgumentException;

public class SubscribeRemoteStream {
    private String streamId;// 流id
    private int index;
    private String label;   // 用户的自定义描述
    private boolean selected;
    private boolean muted;      // 用户是否静音麦克风
    private boolean paused;     // 用户是否暂停摄像头
    private RemoteStream remoteStream;// 对应的远程流

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    RemoteStream getRemoteStream() {
        return remoteStream;
    }

    void setRemoteStream(RemoteStream remoteStream) {
        this.remoteStream = remoteStream;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Becomes true again whenever setRemoteStream is called with null.
     */
    public boolean isReleased() {
        return remoteStream == null;
    }

    /**
     * Requires a stream to be set, since remoteStream is used without a null check; call
     * isReleased first. The library's illegal-argument exception is rethrown as a StreamException
     * that keeps only its message.
     */
    public void attachRenderer(CCSurfaceRenderer renderer) throws StreamException {
        try {
            this.remoteStream.attach(renderer);
        } catch (WoogeenIllegalArgumentException e) {
            throw new StreamException(e.getMessage());
        }
    }

    /**
     * Follows the same precondition and exception mapping as attachRenderer.
     */
    public void detachRenderer(CCSurfaceRenderer renderer) throws StreamException {
        try {
            this.remoteStream.detach(renderer);
        } catch (WoogeenIllegalArgumentException e) {
            throw new StreamException(e.getMessage());
        }
    }

    /**
     * Does nothing when no stream is set; the same holds for the three methods below.
     */
    public void disableVideo(){
        if(remoteStream != null){
            remoteStream.disableVideo();
        }
    }
    public void disableAudio(){
        if(remoteStream != null){
            remoteStream.disableAudio();
        }
    }
    public void enableVideo(){
        if(remoteStream != null){
            remoteStream.enableVideo();
        }
    }
    public void enableAudio(){
        if(remoteStream != null){
            remoteStream.enableAudio();
        }
    }

    /**
     * The id is read from the underlying stream, not from the streamId field that callers set.
     */
    public String getRemoteId(){
        return remoteStream == null ? null: remoteStream.getId();
    }
}
