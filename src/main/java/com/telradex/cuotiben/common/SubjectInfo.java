/*
 * Subject type and name pair. The no-argument constructor leaves both null, the two-argument one
 * assigns them, and toString prints both.
 */
package com.telradex.cuotiben.common;

public class SubjectInfo extends BaseInfo {

    public SubjectInfo(){}

    public SubjectInfo(String subjectType, String subjectName) {
        this.subjectType = subjectType;
        this.subjectName = subjectName;
    }

    public String subjectType;
    public String subjectName;

    @Override
    public String toString() {
        return "SubjectInfo [subjectType=" + subjectType
                + ", subjectName=" + subjectName+"]";
    }
}
