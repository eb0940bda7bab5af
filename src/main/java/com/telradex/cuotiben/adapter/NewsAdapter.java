package com.telradex.cuotiben.adapter;

import com.telradex.cuotiben.news.NewsListInfo;

import java.util.List;

/**
 * A home-page news section: the rows of QualityPublicClassAdapter (icon, title, date; a tap opens
 * the link) over the caller's list.
 */
public class NewsAdapter extends QualityPublicClassAdapter {

    public NewsAdapter(List<NewsListInfo.ListBean> beans) {
        super(beans);
    }
}
