package com.vallavo.helper;

/**
 * The number of unread system messages (friend requests and the like).
 */
public class SystemMessageUnreadManager {

    private static final SystemMessageUnreadManager instance = new SystemMessageUnreadManager();

    public static SystemMessageUnreadManager getInstance() {
        return instance;
    }

    private int sysMsgUnreadCount;

    public synchronized void setUnreadCount(int unreadCount) {
        this.sysMsgUnreadCount = unreadCount;
    }
}
