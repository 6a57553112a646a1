/*
 * Holds one media folder as built by AlbumBuilder: a folder id, display name, cover image path and
 * the folder's files. The file list is kept by reference, so changes made through getFiles show in
 * the album.
 */
package com.jallazo.common.imagepicker.bean;

import java.util.ArrayList;

public class Album {
    private int folderId;
    private String folderName;
    private String coverPath;
    private ArrayList<MediaFile> files;

    public Album(int folderId, String name, String coverPath, ArrayList<MediaFile> list) {
        this.folderId = folderId;
        this.folderName = name;
        this.coverPath = coverPath;
        files = list;
    }

    public String getFolderName() {
        return this.folderName;
    }

    public String getCoverPath() {
        return this.coverPath;
    }

    public ArrayList<MediaFile> getFiles() {
        return this.files;
    }

    public void setFiles(ArrayList<MediaFile> list) {
        this.files = list;
    }

    /**
     * Returns 0 when no list was set, so callers need no null check.
     */
    public int getFileCount() {
        return (this.files == null) ? 0 : this.files.size();
    }
}
