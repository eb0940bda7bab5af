/*
 * Holds the news list reply. ListEntity is one row with a title, a picture, a date kept as text, a
 * like flag and a like count, and every field has a getter but no setter.
 */
package com.telradex.cuotiben.model.response.news;

/**
 * A page of news; ListEntity is one news row.
 */
public class RsNewsListModel {

    public static class ListEntity {
        private String title;
        private String image;
        private boolean is_like;
        private int likes;
        private String date;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public boolean getIs_like() {
            return is_like;
        }

        public int getLikes() {
            return likes;
        }

        public String getDate() {
            return date;
        }
    }
}
