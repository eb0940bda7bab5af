/*
 * Stores and reads study sessions in the study_result table through DBHelper: insert turns a
 * StudyResult into one row, queryAll turns every row back into StudyResult objects, and
 * deleteByPostTime removes rows by their post_time. Each method opens the database from the helper
 * on its own, so the methods need no call order.
 */
package com.myapplication.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.myapplication.bean.StudyResult;

import java.util.ArrayList;
import java.util.List;

public class StudyService {

    private static final String TAG = "StudyService";

    private DBHelper dbHelper;

    public StudyService(Context context) {
        dbHelper = new DBHelper(context);
    }

    public void insert(StudyResult studyResult) {

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("uid", studyResult.getUid());
        values.put("interrupt_detail", studyResult.getInterruptDetail());
        values.put("interrupt_times", studyResult.getInterruptTimes());
        values.put("post_time", studyResult.getPostTime());
        values.put("time", studyResult.getTime());
        values.put("total_interrupt_time", studyResult.getTotalInterruptTime());
        values.put("subject", studyResult.getSubject());

        // Returns the new row id, or -1 if SQLite rejected the row; the value is only logged, so
        // callers cannot tell that an insert failed.
        long result = database.insert("study_result", null, values);
        Log.i(TAG, "insert : " + result);
    }

    public List<StudyResult> queryAll() {

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        // All-null arguments select every column of every row with no ORDER BY, so list order is
        // whatever SQLite returns; an empty table yields an empty list.
        Cursor cursor = database.query("study_result", null, null, null, null, null, null);

        StudyResult result;
        List<StudyResult> result_list = new ArrayList<StudyResult>();

        while (cursor.moveToNext()) {

            result = new StudyResult();

            // Columns are found by name, so these strings must match the ones created in DBHelper.
            result.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            result.setInterruptDetail(cursor.getString(cursor.getColumnIndex("interrupt_detail")));
            result.setInterruptTimes(cursor.getInt(cursor.getColumnIndex("interrupt_times")));
            result.setPostTime(cursor.getInt(cursor.getColumnIndex("post_time")));
            result.setTime(cursor.getLong(cursor.getColumnIndex("time")));
            result.setTotalInterruptTime(cursor.getLong(cursor.getColumnIndex("total_interrupt_time")));
            result.setSubject(cursor.getString(cursor.getColumnIndex("subject")));

            result_list.add(result);
            Log.i(TAG, "queryAll : " + result.toString());
        }

        cursor.close();

        return result_list;
    }

    public int deleteByPostTime(int postTime) {

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String whereClause = "post_time=?";
        // The int becomes text for the bound ? argument; every row with that post_time is deleted
        // and the count returned, for example 0 when none match.
        String[] args = {""+postTime};
        int result = database.delete("study_result", whereClause, args);
        Log.i(TAG, "delete : " + result);
        return result;
    }

}
