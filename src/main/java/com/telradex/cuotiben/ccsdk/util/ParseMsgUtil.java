package com.telradex.cuotiben.ccsdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseMsgUtil {

    /** Settings of a live room. */
    public static class RoomInfo {
        private final int authtype;

        public RoomInfo(int authtype) {
            this.authtype = authtype;
        }

        /** 2: the room needs no password. */
        public int getAuthtype() {
            return authtype;
        }
    }

    /** Reads a room message, {"data": {"authtype": n, ...}} or the same keys at the top level. */
    public static RoomInfo parseRoomInfo(String msg) throws JSONException {
        JSONObject json = new JSONObject(msg);
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            data = json;
        }
        return new RoomInfo(data.getInt("authtype"));
    }
}
