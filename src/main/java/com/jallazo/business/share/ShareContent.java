/*
 * Mutable value that ShareSender reads to build one WeChat message. shareType and imageShare
 * choose between an image share and a web page share. In an image share the bitmap comes first and
 * imageFile is read only when the bitmap is null. A web page share sends url, title, description
 * and thumbData as they are set.
 */
package com.jallazo.business.share;

import android.graphics.Bitmap;

/**
 * What to share: a web page (url, title, description, thumbnail) or, for shareType 2 or an
 * image share, a picture (bitmap, or the file it is saved in). shareType 3 is a web page.
 */
public class ShareContent {
    private String title;
    private String description;
    private String url;
    private String imageUrl;
    /**
     * Raw thumbnail bytes, used as they are for web page shares only; image shares scale their own
     * thumbnail from the bitmap.
     */
    private byte[] thumbData;
    /**
     * Defaults to 0, which with imageShare false gives a web page share.
     */
    private int shareType;
    private boolean imageShare;
    private java.io.File imageFile;
    /**
     * In an image share this wins over imageFile, and it is also the source of the thumbnail.
     */
    private Bitmap bitmap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public boolean isImageShare() {
        return imageShare;
    }

    public void setImageShare(boolean imageShare) {
        this.imageShare = imageShare;
    }

    public java.io.File getImageFile() {
        return imageFile;
    }

    public void setImageFile(java.io.File imageFile) {
        this.imageFile = imageFile;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
