/*
 * One pupil's id, name, picture address, score and remark, held in public fields that also have
 * getters.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;

/**
 * One pupil's result in an exam, as sc/examDetail returns it in examResults.
 */
public class ExamInfo implements Serializable {
    public int pupilId;
    public String pupilName;
    public String pupilHeaderPic;
    /**
     * score is a String, so it may hold non-numeric text and must be parsed before any arithmetic.
     */
    public String score;
    public String remark;

    public int getPupilId() {
        return pupilId;
    }

    public String getPupilName() {
        return pupilName;
    }

    public String getPupilHeaderPic() {
        return pupilHeaderPic;
    }

    public String getScore() {
        return score;
    }

    public String getRemark() {
        return remark;
    }
}
