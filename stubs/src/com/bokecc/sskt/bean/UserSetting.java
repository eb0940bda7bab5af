// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had.
package com.bokecc.sskt.bean;

// What a user in the room is allowed to do; a new user may chat, show video and speak, not draw.
public class UserSetting {
    private boolean allowChat = true;
    private boolean allowVideo = true;
    private boolean allowAudio = true;
    private boolean allowDraw;

    public UserSetting() {
    }

    public UserSetting(boolean allowChat, boolean allowVideo, boolean allowAudio) {
        this.allowChat = allowChat;
        this.allowVideo = allowVideo;
        this.allowAudio = allowAudio;
    }

    public UserSetting(boolean allowChat, boolean allowVideo, boolean allowAudio, boolean allowDraw) {
        this(allowChat, allowVideo, allowAudio);
        this.allowDraw = allowDraw;
    }

    public boolean isAllowChat() {
        return allowChat;
    }

    public boolean isAllowVideo() {
        return allowVideo;
    }

    public boolean isAllowAudio() {
        return allowAudio;
    }

    public boolean isAllowDraw() {
        return allowDraw;
    }
}
