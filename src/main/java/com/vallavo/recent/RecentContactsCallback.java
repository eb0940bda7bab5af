package com.vallavo.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * What the screen hosting a RecentContactsFragment does with it: opening a chat, the unread
 * count, and the one-line digest of a conversation's last message.
 */
public abstract class RecentContactsCallback {

    public abstract void onRecentContactsLoaded();

    public abstract void onUnreadCountChange(int unreadCount);

    public abstract void onItemClick(RecentContact recent);

    /** The digest of a custom message; null when the screen has none. */
    public abstract String getDigestOfAttachment(MsgAttachment attachment);

    /** The digest when the message itself gives none; null for its own text. */
    public abstract String getDigestOfRecentMessage(RecentContact recent);
}
