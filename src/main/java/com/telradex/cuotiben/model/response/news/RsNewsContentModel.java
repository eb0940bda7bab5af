/*
 * Holds the read-only fields of a news item for sharing: a picture, the share link, a title and a
 * description. There are no setters, so the values come only from parsing the reply.
 */
package com.telradex.cuotiben.model.response.news;

/**
 * A news item's content, as shared.
 */
public class RsNewsContentModel {

    private String image;
    private String share_url;
    private String title;
    private String desc;

    public String getImage() {
        return image;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
