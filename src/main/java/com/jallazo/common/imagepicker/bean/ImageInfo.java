package com.jallazo.common.imagepicker.bean;

import java.io.Serializable;
import java.util.Locale;

/**
 * 图片信息: the original url, a cover (thumbnail) url, and the thumbnail's ratio and width as
 * the server sends them.
 */
public class ImageInfo implements Serializable {

    private String id;
    private String url;
    private String cover;
    private String ratio;
    private String width;

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Whether the original url, ignoring any query, names a .gif file.
     */
    public boolean isGif() {
        if (url == null) {
            return false;
        }
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }
}
