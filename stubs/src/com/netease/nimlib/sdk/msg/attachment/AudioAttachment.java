// Stand-in for the NetEase IM SDK (com.netease.nimlib): its service is a sign-in and messaging cloud that
// can't be had here; this keeps the device's IM state in memory (see LocalIm).
package com.netease.nimlib.sdk.msg.attachment;

// A voice message; only other people's voice messages carry one, and none arrive here.
public class AudioAttachment extends FileAttachment {
    private long duration;

    public long getDuration() {
        return duration;
    }
}
