/*
 * Builds a one-line team notification text from a fixed label, the team's name, the sender's
 * display name in that team and the message content.
 */
package com.vallavo.helper;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavo.datacache.TeamDataCache;

/**
 * Text of a team notification message: who did it, in which team.
 */
public class TeamNotificationHelper {

    public static String getTeamNotificationText(IMMessage message, String tid) {
        String from = message.getFromAccount();
        // A null sender gives an empty name instead of a lookup.
        String who = from == null ? "" : TeamDataCache.getInstance().getTeamMemberDisplayName(tid, from);
        String content = message.getContent();
        return "讨论组 " + TeamDataCache.getInstance().getTeamName(tid) + " 的通知: " + who
                + (content == null ? "" : " " + content);
    }
}
