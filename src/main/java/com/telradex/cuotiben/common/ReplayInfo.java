package com.telradex.cuotiben.common;

import java.io.Serializable;

/** One replay of a live course: its times as text and the address to play it. */
public class ReplayInfo implements Serializable {

    private String startTime;
    private String endTime;
    private String replayUrl;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getReplayUrl() {
        return replayUrl;
    }

    public void setReplayUrl(String replayUrl) {
        this.replayUrl = replayUrl;
    }
}
