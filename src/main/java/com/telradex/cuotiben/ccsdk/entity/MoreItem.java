/*
 * Data for one entry: an id, an icon resource id and a title. The empty constructor leaves both
 * ids at 0 and the title null.
 */
package com.telradex.cuotiben.ccsdk.entity;

public class MoreItem {

    private int id;

    private String title;

    private int iconRes;

    public MoreItem() {
    }

    /**
     * Argument order is id, icon, title, which differs from the field order, so callers must pass
     * the icon before the title.
     */
    public MoreItem(int id, int iconRes, String title) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
