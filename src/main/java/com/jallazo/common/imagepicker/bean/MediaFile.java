/*
 * Serializable holder for one album entry, image or video, so it can travel in Intents and
 * Bundles. It has plain getters and setters and no logic or checks. Unset numbers stay 0 and unset
 * strings stay null.
 */
package com.jallazo.common.imagepicker.bean;

import java.io.Serializable;

/**
 * 相册里的一个图片或视频. type is 1 for an image and 2 for a video.
 */
public class MediaFile implements Serializable {

    /**
     * Any value other than 1 or 2 is stored as given, since the setter doesn't check it.
     */
    private int type;
    private String path;
    /**
     * This field has only a setter in this class.
     */
    private String mime;
    /**
     * Folder grouping: entries with the same folderId belong together, and folderName is the label
     * shown for them.
     */
    private int folderId;
    private String folderName;
    /**
     * Images carry DATE_ADDED in seconds, videos DATE_TAKEN in milliseconds.
     */
    private long dateToken;
    /**
     * Video length in milliseconds.
     */
    private long duration;
    private long size;
    /**
     * Path of a video's preview image. For images it stays whatever was set, null by default.
     */
    private String videoThumb;
    /**
     * Pixel size as stored by the caller. 0 means it was never set.
     */
    private int width;
    private int height;
    /**
     * Selection flag that only changes through setSelected. It is not tied to any other field.
     */
    private boolean selected;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public long getDateToken() {
        return dateToken;
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
