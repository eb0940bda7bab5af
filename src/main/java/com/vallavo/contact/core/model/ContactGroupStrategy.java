package com.vallavo.contact.core.model;

import com.vallavo.contact.core.item.AbsContactItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The groups of a contact list, their order and titles. A row without a group goes to "?"; a
 * group that wasn't added is listed last under its own name.
 */
public class ContactGroupStrategy {

    public static final String GROUP_NULL = "?";

    private final Map<String, Integer> orders = new HashMap<>();
    private final Map<String, String> titles = new HashMap<>();

    protected final void add(String group, int order, String title) {
        orders.put(group, order);
        titles.put(group, title);
    }

    /** The groups "A" to "Z", titled by their letter, all at the given order. */
    protected final void addABC(int order) {
        for (char c = 'A'; c <= 'Z'; c++) {
            add(String.valueOf(c), order, String.valueOf(c));
        }
    }

    public String getGroup(AbsContactItem item) {
        return item.getGroup();
    }

    final String belongs(AbsContactItem item) {
        String group = getGroup(item);
        return group == null ? GROUP_NULL : group;
    }

    final int getOrder(String group) {
        Integer order = orders.get(group);
        return order != null ? order : GROUP_NULL.equals(group) ? -1 : Integer.MAX_VALUE;
    }

    final String getTitle(String group) {
        return titles.containsKey(group) ? titles.get(group) : GROUP_NULL.equals(group) ? "" : group;
    }
}
