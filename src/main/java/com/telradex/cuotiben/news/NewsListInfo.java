/*
 * Holds one news section reply: ModelNameBean carries the section's two names, and ListBean
 * carries one news row with a title, a picture, a date and a link address. Both nested types are
 * static, so they are built without an outer instance, and no field can be changed after parsing,
 * since only getters exist.
 */
package com.telradex.cuotiben.news;

import java.util.List;

/**
 * Data of the news/list.json answer: the section's names and its news items.
 */
public class NewsListInfo {

    private ModelNameBean modelName;
    private List<ListBean> list;

    public ModelNameBean getModelName() {
        return modelName;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ModelNameBean {
        private String newsName1;
        private String newsName2;

        public String getNewsName1() {
            return newsName1;
        }

        public String getNewsName2() {
            return newsName2;
        }
    }

    public static class ListBean {
        private String title;
        private String image;
        private String date;
        private String linkAddress;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getDate() {
            return date;
        }

        public String getLinkAddress() {
            return linkAddress;
        }
    }
}
