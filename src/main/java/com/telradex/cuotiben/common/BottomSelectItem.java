package com.telradex.cuotiben.common;

/**
 * A plain item of the bottom select dialog: a name and an id.
 */
public class BottomSelectItem implements IBottomSelectItem {

    private final String name;
    private final int itemId;

    public BottomSelectItem(String name, int itemId) {
        this.name = name;
        this.itemId = itemId;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getExt() {
        return null;
    }
}
