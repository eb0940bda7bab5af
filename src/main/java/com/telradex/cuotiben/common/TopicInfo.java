/*
 * Topic record with no behaviour. Every field except lastModify, a long defaulting to 0, is a
 * String, so errorNum and importance are kept as text.
 */
package com.telradex.cuotiben.common;

public class TopicInfo extends BaseInfo {

    public String content;
    public String subjectType;//科目类型
    public String summarize;
    public String source;
    public String errorNum;
    public long lastModify;
    public String options;
    public String topicCategory;//题目类型，中文
    public String topicType;//题目类型，不同语言
    public String pictureUrls;
    public String importance;
    public String answer;
    public String answerAnilysis;//答案解析
    public String knowledgePoints;
    public String selectedAnswer;

}
