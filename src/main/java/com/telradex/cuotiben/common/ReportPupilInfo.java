package com.telradex.cuotiben.common;

import java.io.Serializable;

/**
 * A classmate shown beside the topic trend of a learning report (topicTrend.pupilInfo).
 */
public class ReportPupilInfo implements Serializable {
    public String pupilHeaderPic;
}
