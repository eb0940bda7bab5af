/*
 * Pairs a topic (id, picture address and category) with the pupil's answer as an image address or
 * text, an answer status and the teacher's correction address. Only the two answer fields have
 * setters, so a caller can replace the answer while the rest stays as parsed.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;

/**
 * One homework topic with the pupil's answer and the teacher's correction.
 */
public class HomeworkCorrectInfo implements Serializable {

    private TopicInfoBean topicInfo;
    private String answerUrl;
    private int answerStatus;
    private String textAnswer;
    private String correctingUrlForTeacher;

    public TopicInfoBean getTopicInfo() {
        return topicInfo;
    }

    public String getAnswerUrl() {
        return answerUrl;
    }

    public void setAnswerUrl(String answerUrl) {
        this.answerUrl = answerUrl;
    }

    public int getAnswerStatus() {
        return answerStatus;
    }

    public String getTextAnswer() {
        return textAnswer;
    }

    public void setTextAnswer(String textAnswer) {
        this.textAnswer = textAnswer;
    }

    public String getCorrectingUrlForTeacher() {
        return correctingUrlForTeacher;
    }

    /**
     * Must be Serializable, or serializing a record that has a topic set fails with
     * NotSerializableException.
     */
    public static class TopicInfoBean implements Serializable {
        private int id;
        private String topicUrl;
        private String topicCategory;

        public int getId() {
            return id;
        }

        public String getTopicUrl() {
            return topicUrl;
        }

        public String getTopicCategory() {
            return topicCategory;
        }
    }
}
