/*
 * Pairs a knowledge point text with a degree of understanding. The degree is -1 when the
 * no-argument constructor is used.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;

/**
 * 题目 知识点理解程度
 *
 */
public class KnowledgeDegree implements Serializable {
    public String knowledge;
    public int degree = -1;
    public KnowledgeDegree() {
    }
    public KnowledgeDegree(String knowledge, int degree) {
        super();
        this.knowledge = knowledge;
        this.degree = degree;
    }

}
