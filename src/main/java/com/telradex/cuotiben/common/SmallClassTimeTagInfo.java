package com.telradex.cuotiben.common;

import java.io.Serializable;

/** A date ("DateTag") or a time a small class can be booked at; topicTag holds its text. */
public class SmallClassTimeTagInfo implements Serializable {

    private String subjectType;
    private String topicTag;

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public String getTopicTag() {
        return topicTag;
    }

    public void setTopicTag(String topicTag) {
        this.topicTag = topicTag;
    }
}
