/*
 * Carries one event as an integer type, compared against the EventType constants, plus up to three
 * untyped payload objects. Only the two-argument constructor is public, so callers outside the
 * class can set msg1 and msg2 only by assigning the fields.
 */
package com.telradex.cuotiben.common;

public class EventInfo {
    /** 事件类型 参考EventType*/
    public int type;
    /** 事件消息*/
    public Object msg;
    public Object msg1;
    public Object msg2;

    public EventInfo(int type, Object msg) {
        super();
        this.type = type;
        this.msg = msg;
    }
    /**
     * Private, so only code inside this class can build an event with the extra payloads.
     */
    private EventInfo(int type, Object msg, Object msg1) {
        super();
        this.type = type;
        this.msg = msg;
        this.msg1 = msg1;
    }
    private EventInfo(int type, Object msg, Object msg1, Object msg2) {
        super();
        this.type = type;
        this.msg = msg;
        this.msg1 = msg1;
        this.msg2 = msg2;

    }
}
