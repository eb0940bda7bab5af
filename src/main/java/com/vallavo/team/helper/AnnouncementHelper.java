/*
 * Parses a team's announcement text into Announcement objects. getAnnouncements reads a JSON array
 * of objects in order, and getLastAnnouncement returns the final entry of that list.
 */
package com.vallavo.team.helper;

import android.text.TextUtils;

import com.vallavo.team.model.Announcement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A team's announcements, kept in the team's announcement field as a JSON array of
 * {"title", "content"}; plain text counts as one announcement.
 */
public class AnnouncementHelper {

    public static List<Announcement> getAnnouncements(String announce) {
        List<Announcement> list = new ArrayList<>();
        // Null or empty text means no announcements, not one blank announcement.
        if (TextUtils.isEmpty(announce)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(announce);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // optString turns a missing key into "", so an object without a title gives an
                // empty title rather than null.
                list.add(new Announcement(o.optString("title"), o.optString("content")));
            }
        } catch (JSONException e) {
            list.add(new Announcement("", announce));
        }
        return list;
    }

    public static Announcement getLastAnnouncement(String teamId, String announce) {
        List<Announcement> list = getAnnouncements(announce);
        // Null when the text holds no announcements.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
