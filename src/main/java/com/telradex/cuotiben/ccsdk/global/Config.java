package com.telradex.cuotiben.ccsdk.global;

import com.telradex.cuotiben.ccsdk.util.ParseMsgUtil;

/** The live room being entered: its id, the user and role used to log in, and its settings. */
public class Config {
    /** The user id a pupil logs in to a live room with. */
    public static String defaultUserId = "";

    public static String roomId;
    public static String userId;
    public static String role;
    public static ParseMsgUtil.RoomInfo roomInfo;
}
