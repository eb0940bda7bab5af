// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had. A plain data holder.
package com.bokecc.sskt.bean;

public class CCInteractBean {
    private String chatURL;
    private String docServer;
    private String pushUrl;
    private String liveToken;
    private int liveStatus;
    private String liveTime;
    private String userName;
    private String userId;
    private String userRole;
    private String userSessionId;
    private int roomMaxMaiCount;
    private int vunionCount;
    private String followId;
    private boolean aollowChat;
    private long startTime;
    private long lastTime;
    private UserSetting userSetting;
    private Room room;
    private int mediaMode;
    private int lianmaiMode;
    private int talkerBitrate;
    private int presenterBitrate;
    private int template;
    private boolean allAllowAudio;

    public void setChatURL(String chatURL) {
        this.chatURL = chatURL;
    }

    public void setDocServer(String docServer) {
        this.docServer = docServer;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public void setLiveToken(String liveToken) {
        this.liveToken = liveToken;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public void setUserSessionId(String userSessionId) {
        this.userSessionId = userSessionId;
    }

    public void setRoomMaxMaiCount(int roomMaxMaiCount) {
        this.roomMaxMaiCount = roomMaxMaiCount;
    }

    public void setVunionCount(int vunionCount) {
        this.vunionCount = vunionCount;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    public void setAollowChat(boolean aollowChat) {
        this.aollowChat = aollowChat;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public UserSetting getUserSetting() {
        return userSetting;
    }

    public void setUserSetting(UserSetting userSetting) {
        this.userSetting = userSetting;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public void setMediaMode(int mediaMode) {
        this.mediaMode = mediaMode;
    }

    public void setLianmaiMode(int lianmaiMode) {
        this.lianmaiMode = lianmaiMode;
    }

    public void setTalkerBitrate(int talkerBitrate) {
        this.talkerBitrate = talkerBitrate;
    }

    public void setPresenterBitrate(int presenterBitrate) {
        this.presenterBitrate = presenterBitrate;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public boolean isAllAllowAudio() {
        return allAllowAudio;
    }

    public void setAllAllowAudio(boolean allAllowAudio) {
        this.allAllowAudio = allAllowAudio;
    }
}
