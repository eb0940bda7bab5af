// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had. A plain data holder.
package com.bokecc.sskt.bean;

public class ChatPublic {
    private ChatMsg msg;
    private User from;

    public ChatMsg getMsg() {
        return msg;
    }

    public void setMsg(ChatMsg msg) {
        this.msg = msg;
    }

    public void setFrom(User from) {
        this.from = from;
    }
}
