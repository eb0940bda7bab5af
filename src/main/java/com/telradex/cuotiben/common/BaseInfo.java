package com.telradex.cuotiben.common;

import android.content.ContentValues;

import java.io.Serializable;

public class BaseInfo implements Serializable {

    public int id;
    public int userType;

    public BaseInfo() {
    }

    /**
     * Copies the base fields of info.
     */
    public BaseInfo(BaseInfo info) {
        id = info.id;
        userType = info.userType;
    }

    /**
     * Writes nothing into values; a subclass adds its own columns.
     */
    public void onAddToDatabase(ContentValues values) {

    }
}
