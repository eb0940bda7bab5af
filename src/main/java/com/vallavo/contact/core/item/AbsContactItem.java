package com.vallavo.contact.core.item;

/**
 * One row of a contact list: its view type and the group it is listed under.
 */
public abstract class AbsContactItem {

    public abstract int getItemType();

    public abstract String getGroup();
}
