/*
 * A serializable lesson record with only getters: name, picture, subject, summary, teacher, room
 * id, start time, pupil count and two status ints. Its private fields are set by field-level
 * parsing.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;

/**
 * A live lesson of the live/list answer; read by Gson.
 */
public class CourseInfo implements Serializable {

    private String name;
    private String headerPicture;
    /**
     * liveStatus and status are separate ints, and this class gives no meaning to their values.
     */
    private int liveStatus;
    private int pupilsNumber;
    private String roomid;
    private long startTime;
    private int status;
    private String subjectName;
    private String summary;
    private String teacherName;

    public String getName() {
        return name;
    }

    public String getHeaderPicture() {
        return headerPicture;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getPupilsNumber() {
        return pupilsNumber;
    }

    public String getRoomid() {
        return roomid;
    }

    /**
     * startTime is a long with no unit fixed here.
     */
    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getSummary() {
        return summary;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
