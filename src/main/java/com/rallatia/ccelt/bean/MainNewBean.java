/*
 * Wraps one page of news; only the NewBean items extend MainBean, so the page itself is never a
 * list row.
 */
package com.rallatia.ccelt.bean;

import java.util.ArrayList;

/** A page of the news list: type 0 means no news. */
public class MainNewBean {
    private int type;
    private ArrayList<NewBean> data;

    public int getType() {
        return type;
    }

    public ArrayList<NewBean> getData() {
        return data;
    }

    /**
     * Each element of data becomes one row of the news list.
     */
    public static class NewBean extends MainBean {
        private String id;
        private String title;
        private String imgUrl;
        private String releaseDate;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getReleaseDate() {
            return releaseDate;
        }
    }
}
