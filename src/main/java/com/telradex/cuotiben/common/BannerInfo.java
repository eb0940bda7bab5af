package com.telradex.cuotiben.common;

/**
 * A banner of a class list: picture file id, link and type.
 */
public class BannerInfo {

    public String id;
    public String url;
    public String type;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
