/*
 * Opens the SQLite database "study_mode" at version 1 and creates the study_result table when the
 * database is first created.
 */
package com.myapplication.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

    public DBHelper(Context context) {
        super(context, "study_mode", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names must match the keys StudyService uses; "if not exists" makes a repeated
        // create harmless, and the integer primary key id is SQLite's row id, which insert
        // returns.
        String create = "create table if not exists study_result(" +
                "id integer primary key," +
                "uid varchar(20)," +
                "post_time INTERGER," +
                "time INTERGER," +
                "total_interrupt_time INTERGER," +
                "interrupt_times INTERGER," +
                "interrupt_detail INTERGER," +
                "subject varchar(50))";
        db.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
