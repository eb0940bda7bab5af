/*
 * Holds one feedback entry: the kind of feedback, its text and the contact the user left, plus an
 * id that only has a getter. All three text values are plain strings with no checks on length or
 * emptiness.
 */
package com.telradex.cuotiben.common;

/**
 * A user's feedback: type, text and how to reach them.
 */
public class UserFeedBackInfo {

    private int id;
    private String feedbackType;
    private String feedbackContent;
    private String userContactWay;

    public int getId() {
        return id;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

    public String getUserContactWay() {
        return userContactWay;
    }

    public void setUserContactWay(String userContactWay) {
        this.userContactWay = userContactWay;
    }
}
