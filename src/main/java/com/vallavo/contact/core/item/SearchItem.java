package com.vallavo.contact.core.item;

/**
 * The search row on top of a contact list; its text is the hint shown.
 */
public class SearchItem extends AbsContactItem {

    private final String text;

    public SearchItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getItemType() {
        return ItemTypes.SEARCH;
    }

    @Override
    public String getGroup() {
        return null;
    }
}
