package com.telradex.cuotiben.news;

/**
 * Data of the news/detail.json answer; nothing in it is read.
 */
public class NewsDetailInfo {
}
