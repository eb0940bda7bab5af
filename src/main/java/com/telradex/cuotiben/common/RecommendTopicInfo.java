/*
 * A read-only serializable pair of a knowledge point and its content text.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;

public class RecommendTopicInfo implements Serializable {

    private String knowledgePoint;
    private String content;

    public String getKnowledgePoint() {
        return knowledgePoint;
    }

    public String getContent() {
        return content;
    }
}
