/*
 * Knowledge point record with level, pid, content, subject type, grade and version, which writes
 * all eight of its fields into ContentValues for a database insert.
 */
package com.telradex.cuotiben.common;

import android.content.ContentValues;

public class KnowledgePointsInfo extends BaseInfo {
    /**
     * _id and id are separate fields, and both are written as their own columns.
     */
    public int _id;
    public int id;
    public int level;
    public int pid;
    public String content;
    public String subjectType;
    public String grade;
    public String version;

    public KnowledgePointsInfo() {
        super();
    }

    /**
     * Copies the shared fields from another BaseInfo through the superclass constructor. The
     * fields declared in this class keep their defaults, 0 or null.
     */
    public KnowledgePointsInfo(BaseInfo bInfo) {
        super(bInfo);
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        // The superclass columns go in first, then the eight keys below. Those keys are used as
        // column names, so they must match the table.
        super.onAddToDatabase(values);
        values.put("_id", _id);
        values.put("id", id);
        values.put("level", level);
        values.put("pid", pid);
        values.put("content", content);
        values.put("subjectType", subjectType);
        values.put("grade", grade);
        values.put("version", version);
    }
}
