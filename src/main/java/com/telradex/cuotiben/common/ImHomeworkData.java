package com.telradex.cuotiben.common;

/**
 * Payload of a homework chat message (new homework, homework corrected).
 */
public class ImHomeworkData {
    public String msg;

    public String getMsg() {
        return msg;
    }
}
