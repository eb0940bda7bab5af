/*
 * Links a room user to the slot they occupy, with -1 meaning no slot yet. Identity comes from the
 * user alone, so list lookups treat entries for the same user as one regardless of slot.
 */
package com.telradex.cuotiben.ccsdk.entity;

import com.bokecc.sskt.bean.User;

public class RoomUser {

    /**
     * 用户信息
     */
    private User user;

    /**
     * 用户所占据的位置
     */
    private int position = -1;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Position is ignored: a user moved to another slot still equals the old entry, and two
     * entries with null users are equal; hashCode matches by using only user.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RoomUser roomUser = (RoomUser) o;

        return user != null ? user.equals(roomUser.user) : roomUser.user == null;
    }

    @Override
    public int hashCode() {
        return user != null ? user.hashCode() : 0;
    }
}
