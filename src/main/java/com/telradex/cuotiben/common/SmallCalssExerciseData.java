/*
 * Holds one class exercise as a result row: its id and name, the class it belongs to, how many
 * answers were right and how many were wrong, when it last changed, whether it still awaits
 * correction, and a message text. Being Serializable, an instance can be put into an Intent or
 * Bundle and passed between screens.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;

public class SmallCalssExerciseData implements Serializable {

    private int practiceId;
    private String practiceName;
    private String className;
    /**
     * rightNum and wrongNum are separate counts, and no total or rate is worked out here; for
     * example, 8 right and 2 wrong make 10 answers only when a reader adds them.
     */
    private int rightNum;
    private int wrongNum;
    /**
     * updateTime is kept as the raw long it was given and is never converted or formatted in this
     * class.
     */
    private long updateTime;
    /**
     * This flag marks the exercise as still to be corrected; its getter uses the boolean is-prefix
     * form.
     */
    private boolean toBeCorrect;
    private String msg;

    public int getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(int practiceId) {
        this.practiceId = practiceId;
    }

    public String getPracticeName() {
        return practiceName;
    }

    public void setPracticeName(String practiceName) {
        this.practiceName = practiceName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public int getWrongNum() {
        return wrongNum;
    }

    public void setWrongNum(int wrongNum) {
        this.wrongNum = wrongNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isToBeCorrect() {
        return toBeCorrect;
    }

    public void setToBeCorrect(boolean toBeCorrect) {
        this.toBeCorrect = toBeCorrect;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
