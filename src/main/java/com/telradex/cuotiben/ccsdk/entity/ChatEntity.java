/*
 * Plain holder for one chat entry: a type code, text content, sender name, avatar URL, time text,
 * whether it belongs to the current user, and a count. Every getter and setter passes values
 * through unchecked, so until set the numbers are 0, mine is false and the strings are null.
 */
package com.telradex.cuotiben.ccsdk.entity;

public class ChatEntity {

    private int type;

    private String content;

    private String userName;

    private String avatarUrl;

    /**
     * Kept as text, so any formatting happens before it is set.
     */
    private String time;

    private boolean mine;

    private int count;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
