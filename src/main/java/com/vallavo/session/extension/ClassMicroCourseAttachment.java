/*
 * Reads the class name and id from a type-19 message payload, and getContent puts a fixed prefix
 * before the name.
 */
package com.vallavo.session.extension;

import org.json.JSONObject;

/**
 * 班级微课扩展信息
 */
public class ClassMicroCourseAttachment extends CustomAttachment {

    private String className;
    private int classId;

    ClassMicroCourseAttachment() {
        super(19);
    }

    @Override
    protected void parseData(JSONObject data) {
        if (null != data) {
            // The name comes from the msg key. When a key is missing, optString gives an empty
            // string and optInt gives 0.
            className = data.optString("msg");
            classId = data.optInt("classId");
        }
    }

    @Override
    protected JSONObject packData() {
        return null;
    }

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getContent() {
        return "来自" + className;
    }
}
