package com.vallavo.contact.core.query;

import com.vallavo.contact.core.item.AbsContactItem;

import java.util.List;

/**
 * Gives the rows of a contact list that match a query; a null query matches all.
 */
public interface IContactDataProvider {
    List<AbsContactItem> provide(TextQuery query);
}
