/*
 * Holds the banners reply; it extends MainBean so the whole reply can sit in the news list as its
 * header row.
 */
package com.rallatia.ccelt.bean;

import java.util.ArrayList;

/** The banners reply: type 0 means none; each item's type is "1" carousel, "2" ad slot, "3" splash ad. */
public class MainBannerBean extends MainBean {
    private int type;
    private ArrayList<BannerBean> data;

    public int getType() {
        return type;
    }

    /**
     * Only the reply level has setters; the item fields have getters only.
     */
    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<BannerBean> getData() {
        return data;
    }

    public void setData(ArrayList<BannerBean> data) {
        this.data = data;
    }

    public static class BannerBean {
        /**
         * A String, unlike the reply's int type, so compare it with "1", "2" or "3" as text.
         */
        private String type;
        private String imgUrl;
        private String linkUrl;

        public String getType() {
            return type;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
