/*
 * Keeps a dynamic that has not been published yet: its text, a type number, picture paths and
 * video files. It only holds values through its getters and setters.
 */
package com.jallazo.busniess.community.bean.publish;

import com.jallazo.common.imagepicker.bean.MediaFile;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A dynamic that is waiting to be published (a draft): its text, type and media.
 */
public class PublishScriptBean implements Serializable {
    private String content;
    private int type;
    /**
     * Null until set.
     */
    private ArrayList<String> imagePaths;
    /**
     * Holds MediaFile objects, not path strings, despite its name; null until set.
     */
    private ArrayList<MediaFile> videoPaths;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public ArrayList<MediaFile> getVideoPaths() {
        return videoPaths;
    }

    public void setVideoPaths(ArrayList<MediaFile> videoPaths) {
        this.videoPaths = videoPaths;
    }
}
