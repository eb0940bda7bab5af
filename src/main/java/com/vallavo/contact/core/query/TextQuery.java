package com.vallavo.contact.core.query;

/**
 * The text a contact list is searched for.
 */
public class TextQuery {

    public final String text;

    public TextQuery(String text) {
        this.text = text;
    }
}
