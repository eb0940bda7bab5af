package com.vallavo.reminder;

import java.util.ArrayList;
import java.util.List;

/**
 * Unread counts of the chats (item 0) and of the friend requests (item 1); each change is told to
 * the callbacks.
 */
public class ReminderManager {

    public interface UnreadNumChangedCallback {
        void onUnreadNumChanged(ReminderItem item);
    }

    private static final ReminderManager instance = new ReminderManager();

    public static ReminderManager getInstance() {
        return instance;
    }

    private final ReminderItem sessionItem = new ReminderItem(0);
    private final ReminderItem friendRequestItem = new ReminderItem(1);
    private final List<UnreadNumChangedCallback> callbacks = new ArrayList<>();

    /** Unread messages of all chats. */
    public void setUnreadCount(int unreadNum) {
        update(sessionItem, unreadNum);
    }

    /** Unread friend requests. */
    public void setSessionUnreadCount(int unreadNum) {
        update(friendRequestItem, unreadNum);
    }

    public void addCallback(UnreadNumChangedCallback cb) {
        if (!callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    public void removeCallback(UnreadNumChangedCallback cb) {
        callbacks.remove(cb);
    }

    private void update(ReminderItem item, int unreadNum) {
        item.setUnread(unreadNum);
        for (UnreadNumChangedCallback cb : new ArrayList<>(callbacks)) {
            cb.onUnreadNumChanged(item);
        }
    }
}
