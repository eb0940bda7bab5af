package com.vallavo.contact.core.model;

import com.vallavo.contact.core.item.AbsContactItem;

/**
 * The rows of a contact list, grouped by a ContactGroupStrategy once built.
 */
public abstract class AbsContactDataList {

    protected final ContactGroupStrategy groupStrategy;

    protected AbsContactDataList(ContactGroupStrategy groupStrategy) {
        this.groupStrategy = groupStrategy;
    }

    public abstract void add(AbsContactItem item);

    /** Sorts the rows into their groups and puts each group's title row first. */
    public abstract void build();

    public abstract int getCount();

    public abstract AbsContactItem getItem(int position);
}
