/*
 * A plain row holding one text, drawn by the holder added for TEXT, with a null group like the
 * other non-contact rows.
 */
package com.vallavo.contact.core.item;

/**
 * A row that shows one text.
 */
public class TextItem extends AbsContactItem {

    private final String text;

    public TextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getItemType() {
        return ItemTypes.TEXT;
    }

    @Override
    public String getGroup() {
        return null;
    }
}
