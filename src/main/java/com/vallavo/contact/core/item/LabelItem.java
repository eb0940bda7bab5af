/*
 * Shows a group's title text; its LABEL type makes ContactDataAdapter disable it, and its group is
 * null.
 */
package com.vallavo.contact.core.item;

/**
 * A group title row.
 */
public class LabelItem extends AbsContactItem {

    private final String text;

    public LabelItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getItemType() {
        return ItemTypes.LABEL;
    }

    @Override
    public String getGroup() {
        return null;
    }
}
