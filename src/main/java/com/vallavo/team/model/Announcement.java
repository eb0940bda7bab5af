/*
 * Holds one announcement's title and content, both fixed when it is built. AnnouncementHelper
 * gives untitled ones an empty title.
 */
package com.vallavo.team.model;

/**
 * A team announcement.
 */
public class Announcement {

    private final String title;
    private final String content;

    public Announcement(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
