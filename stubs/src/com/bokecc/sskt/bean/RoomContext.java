// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had. A plain data holder.
package com.bokecc.sskt.bean;

import java.util.ArrayList;

public class RoomContext {
    private String roomId;
    private int userCount;
    private ArrayList<User> onLineUsers;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public ArrayList<User> getOnLineUsers() {
        return onLineUsers;
    }

    public void setOnLineUsers(ArrayList<User> onLineUsers) {
        this.onLineUsers = onLineUsers;
    }
}
