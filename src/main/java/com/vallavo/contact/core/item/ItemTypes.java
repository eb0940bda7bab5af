package com.vallavo.contact.core.item;

/**
 * Row types of the contact lists, and the team kinds a data provider is asked for.
 */
public interface ItemTypes {
    int LABEL = -1;
    int FRIEND = 1;
    int TEAM = 2;
    int TEXT = 3;
    int SEARCH = 4;
    int QR = 5;
    int NORMAL_TEAM = 131073;
    int ADVANCED_TEAM = 131074;
}
