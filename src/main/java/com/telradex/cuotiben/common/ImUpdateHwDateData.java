package com.telradex.cuotiben.common;

/**
 * Payload of the chat message telling that a homework's closing date changed.
 */
public class ImUpdateHwDateData extends ImHomeworkData {
    public String homeWorkName;
    public long closingDate;

    public String getHomeWorkName() {
        return homeWorkName;
    }

    public long getClosingDate() {
        return closingDate;
    }
}
