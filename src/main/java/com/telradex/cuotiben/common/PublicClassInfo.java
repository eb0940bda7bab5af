/*
 * A serializable public class record whose public fields are set directly by parsers or callers.
 * Only name and studentNum have getters.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;
import java.util.List;

/**
 * A public class; parsed by fastjson and Gson.
 */
public class PublicClassInfo implements Serializable {

    public int id;
    public String name;
    public int cover;
    public int schoolId;
    public String schoolName;
    public int studentNum;
    public int studentId;
    public boolean isJoinIn;
    public int advId;
    public String canBeShared;
    public String tel;
    public String dspt;
    public String address;
    public String courseIds;
    /**
     * If set, its MicroCourseInfo items must be Serializable for this record to serialize.
     */
    public List<MicroCourseInfo> courseInfos;
    public int createUserId;
    public String createUsername;

    public String getName() {
        return name;
    }

    public int getStudentNum() {
        return studentNum;
    }
}
