// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had. A plain data holder.
package com.bokecc.sskt.bean;

public class ChatMsg {
    private String msg;
    private String time;
    private int type;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
