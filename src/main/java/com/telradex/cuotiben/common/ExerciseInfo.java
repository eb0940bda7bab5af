/*
 * Plain data holder for one exercise answer record of a pupil: the standard answer as text and as
 * an image URL, the pupil's text answer and answer image URL, the question id, number and type, a
 * correction flag, a status and a creation time. It extends BaseInfo and adds only private fields.
 * Each field has a getter and a setter that store and return the value unchanged, with no
 * validation, so null strings and any int codes pass through as given.
 */
package com.telradex.cuotiben.common;

public class ExerciseInfo extends BaseInfo {

    private long createTime;//创建时间
    private int pupilId;//孩子id
    private String stdAnswer;//标准答案
    private int practiceId;//题目id
    /**
     * Held as an int rather than a boolean; the setter stores any value without checking it.
     */
    private int isCorrected; //是否订正
    private int questionType; //题目类型
    private String textAnswer;//文字答案
    private int questionNumber; //题目编号
    private int status; //状态
    /**
     * The standard answer can exist both as text in stdAnswer and as this image URL, and the two
     * are set independently of each other.
     */
    private String stdAnswerUrl; //题目标准答案解析图片URL
    private String answerUrl; //答题答案解析图片URL

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPupilId() {
        return pupilId;
    }

    public void setPupilId(int pupilId) {
        this.pupilId = pupilId;
    }

    public String getStdAnswer() {
        return stdAnswer;
    }

    public void setStdAnswer(String stdAnswer) {
        this.stdAnswer = stdAnswer;
    }

    public int getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(int practiceId) {
        this.practiceId = practiceId;
    }

    public int getIsCorrected() {
        return isCorrected;
    }

    public void setIsCorrected(int isCorrected) {
        this.isCorrected = isCorrected;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getTextAnswer() {
        return textAnswer;
    }

    public void setTextAnswer(String textAnswer) {
        this.textAnswer = textAnswer;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStdAnswerUrl() {
        return stdAnswerUrl;
    }

    public void setStdAnswerUrl(String stdAnswerUrl) {
        this.stdAnswerUrl = stdAnswerUrl;
    }

    public String getAnswerUrl() {
        return answerUrl;
    }

    public void setAnswerUrl(String answerUrl) {
        this.answerUrl = answerUrl;
    }
}
