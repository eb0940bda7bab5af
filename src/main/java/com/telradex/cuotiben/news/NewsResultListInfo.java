package com.telradex.cuotiben.news;

import java.util.List;

/**
 * Envelope of the news list answers; only data is read.
 */
public class NewsResultListInfo<T> {

    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
