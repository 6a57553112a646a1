package com.jallazo.busniess.banner.bean;

/**
 * One banner of bannerIndexUrl, read by Gson from its field names: the image, the jump it opens and
 * after_x, the feed position a stream banner goes after.
 */
public class BannerBean {

    private String id;
    private String image;
    private int after_x;
    private Jump jump;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getAfter_x() {
        return after_x;
    }

    public Jump getJump() {
        return jump;
    }

    /**
     * Where a banner or float message leads: an h5 page or an app route url.
     */
    public static class Jump {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
