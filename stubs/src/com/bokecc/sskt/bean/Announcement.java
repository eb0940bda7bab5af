// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had. A plain data holder.
package com.bokecc.sskt.bean;

public class Announcement {
    private String action;
    private String msg;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
