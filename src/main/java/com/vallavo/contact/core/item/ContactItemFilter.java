package com.vallavo.contact.core.item;

/**
 * Drops the rows for which filter returns true.
 */
public interface ContactItemFilter {
    boolean filter(AbsContactItem item);
}
