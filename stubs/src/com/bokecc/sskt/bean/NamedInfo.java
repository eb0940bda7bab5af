// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had.
package com.bokecc.sskt.bean;

// A roll call: how long it lasts, its id and who started it.
public class NamedInfo {
    private final int duration;
    private final String rollCallId;
    private final String publisherId;

    public NamedInfo(int duration, String rollCallId, String publisherId) {
        this.duration = duration;
        this.rollCallId = rollCallId;
        this.publisherId = publisherId;
    }

    public int getDuration() {
        return duration;
    }

    public String getPublisherId() {
        return publisherId;
    }
}
