/*
 * Abstract share entry: each subclass supplies an item id, icon id and display name.
 */
package com.telradex.cuotiben.common;

public abstract class AbsShareItem {

    public abstract int getItemId();

    public abstract int getItemIconId();

    public abstract String getItemName();

}
