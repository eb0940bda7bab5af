/*
 * Holds the server endpoint URLs for room auth and join, live start and stop, speak requests, room
 * update, OSS token and dispatch calls. Each is built once, when the class loads, by appending a
 * fixed path to one shared base address.
 */
package com.bokecc.sskt;

class ApiUrls {
    /**
     * This must stay above the constants, because static initializers run in textual order. The
     * constants copy its value at load time, so changing it later would not alter them.
     */
    private static String baseUrl = "https://ccapi.example/";
    static final String authUrl = baseUrl + "api/room/auth";
    static final String joinRoomUrl = baseUrl + "api/room/join";
    static final String startLiveUrl = baseUrl + "api/live/start";
    static final String stopLiveUrl = baseUrl + "api/live/stop";
    static final String speakRequestUrl = baseUrl + "api/user/speak/request";
    static final String speakCancelUrl = baseUrl + "api/user/speak/cancel";
    static final String speakDownUrl = baseUrl + "api/user/speak/down";
    static final String speakResultUrl = baseUrl + "api/user/speak/result";
    static final String speakCertainUrl = baseUrl + "api/user/speak/certain";
    static final String speakInviteUrl = baseUrl + "api/user/speak/invite";
    static final String speakAcceptUrl = baseUrl + "api/user/speak/accept";
    static final String removeLiveUrl = baseUrl + "api/live/remove";
    static final String releaseLiveUrl = baseUrl + "api/live/release";
    /**
     * Unlike the other paths, this one sits under own/ rather than directly under api/.
     */
    static final String updateRoomUrl = baseUrl + "own/api/room/update";
    static final String roomDescUrl = baseUrl + "api/room/room_desc";
    static final String ossTokenUrl = baseUrl + "api/oss/token";
    static final String dispatchUrl = baseUrl + "api/dispatch";
}
