package com.vallavo.contact.core.model;

/**
 * A person (type 1) or a team (type 2) in a contact list.
 */
public interface IContact {

    String getContactId();

    int getContactType();

    String getDisplayName();
}
