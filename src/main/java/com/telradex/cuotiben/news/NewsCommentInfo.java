/*
 * Holds one comment under a news item: the author's name and avatar, the text and its date as a
 * string, the like count and a like flag. Every field can only be read, and is filled when the
 * reply is parsed.
 */
package com.telradex.cuotiben.news;

/**
 * A comment on a news item.
 */
public class NewsCommentInfo {

    private String date;
    private String content;
    private String username;
    private int likes;
    private boolean like;
    private String avatar;

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getUsername() {
        return username;
    }

    public int getLikes() {
        return likes;
    }

    public boolean isLike() {
        return like;
    }

    public String getAvatar() {
        return avatar;
    }
}
