package com.telradex.cuotiben.news;

/**
 * Envelope of the news answers; only data is read.
 */
public class NewsResultBeanInfo<T> {

    private T data;

    public T getData() {
        return data;
    }
}
