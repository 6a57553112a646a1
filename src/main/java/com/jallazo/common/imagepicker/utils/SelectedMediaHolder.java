package com.jallazo.common.imagepicker.utils;

import com.jallazo.common.imagepicker.bean.MediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the picker's media list to the preview page, which is too large for an intent.
 */
public class SelectedMediaHolder {
    private static final SelectedMediaHolder instance = new SelectedMediaHolder();

    private List<MediaFile> mediaList = new ArrayList<>();

    public static SelectedMediaHolder getInstance() {
        return instance;
    }

    public synchronized List<MediaFile> getMediaList() {
        return mediaList;
    }

    public synchronized void setMediaList(List<MediaFile> mediaList) {
        this.mediaList = mediaList == null ? new ArrayList<MediaFile>() : mediaList;
    }

    public synchronized void clearMediaList() {
        mediaList = new ArrayList<>();
    }
}
