package com.telradex.cuotiben.common;

/**
 * 学习分析信息
 *
 */
public class LearnAnalyseInfo {
    /**
     * 上周学习时间
     */
    public long learnTime;
    /**
     * 题库总题量
     */
    public int allTopicCount;
    /**
     * 累计学习时间排名
     */
    public int learnTimeRanking;
    /**
     * 上周学习效率
     */
    public int learnEfficiency;
    /**
     * 累计总题量排名
     */
    public int topicCountRanking;
    /**
     * 累计学习效率排名
     */
    public int learnEfficiencyRanking;

    /**
     * 综合得分
     */
    public int comprehensiveScore;
    /**
     * 本年度 练习报告排名
     */
    public int comprehensiveScoreRanking;
}
