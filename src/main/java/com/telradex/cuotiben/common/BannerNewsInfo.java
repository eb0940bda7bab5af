/*
 * Holds the banner list, where each ListBean gives a picture, a title and a link address. Neither
 * class has setters, so a parser writes the fields directly.
 */
package com.telradex.cuotiben.common;

import java.util.List;

/**
 * Data of the banner.json answer: the banner pictures with their links.
 */
public class BannerNewsInfo {

    private List<ListBean> list;

    /**
     * Null until filled, so check it before iterating.
     */
    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String image;
        private String title;
        private String linkAddress;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getLinkAddress() {
            return linkAddress;
        }
    }
}
