package com.telradex.cuotiben.common;

import android.content.ContentValues;

import java.io.Serializable;

public class BaseInfo implements Serializable {

    public int id;

    /**
     * Writes nothing into values; a subclass adds its own columns.
     */
    public void onAddToDatabase(ContentValues values) {

    }
}
