/*
 * Holds one student's ranking entry as public fields (id, summed time, header image url, name and
 * rank), with a toString that lists all five.
 */
package com.telradex.cuotiben.common;

/**
 * 排名信息
 *
 */
public class RankingInfo {
    /* 用户ID*/
    public int stuId;
    public long sumTime;
    public String stuHeaderUrl;
    public String stuName;
    public int rank; 		//排名

    @Override
    public String toString() {
        return "RankingInfo [stuId=" + stuId + ", sumTime=" + sumTime + ", stuHeaderUrl=" + stuHeaderUrl + ", stuName=" + stuName + ", rank=" + rank + "]";
    }
}
