/*
 * Groups a flat list of media files into albums keyed by folder id, plus one album with id -1 that
 * holds every file. Files are first sorted newest first by date token, so each album's first file,
 * which becomes its cover, is its newest. The albums are then sorted by file count, largest first.
 * This puts the all-files album first unless one folder holds every file, in which case the two
 * tie.
 */
package com.jallazo.common.imagepicker.loader;

import com.jallazo.common.imagepicker.bean.Album;
import com.jallazo.common.imagepicker.bean.MediaFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumBuilder {
    public static List<Album> buildAlbums(ArrayList<MediaFile> files) {
        // Returns null, not an empty list, for null or empty input.
        if (files == null || files.isEmpty()) {
            return null;
        }

        Map<Integer, Album> folderMap = new HashMap<>();

        // Sorts the caller's list in place, descending by date token.
        Collections.sort(files, new Comparator<MediaFile>() {
            @Override
            public int compare(MediaFile o1, MediaFile o2) {
                if (o1.getDateToken() > o2.getDateToken()) {
                    return -1;
                } else if (o1.getDateToken() < o2.getDateToken()) {
                    return 1;
                }
                return 0;
            }
        });

        // The all-files album holds the caller's list itself, not a copy, and its cover is the
        // newest file.
        Album allFileAlbum = new Album(-1, "全部图片", files.get(0).getPath(), files);
        folderMap.put(-1, allFileAlbum);

        int size = files.size();
        for (int i = 0; i < size; i++) {
            MediaFile file = files.get(i);

            int folderId = file.getFolderId();
            Album album = folderMap.get(folderId);
            if (album == null) {
                // Each new folder album takes the current file, the newest in that folder, as its
                // cover.
                album = new Album(folderId, file.getFolderName(), file.getPath(), new ArrayList<MediaFile>());
            }

            ArrayList<MediaFile> fs = album.getFiles();
            fs.add(file);
            album.setFiles(fs);

            folderMap.put(folderId, album);
        }


        List<Album> folders = new ArrayList<>();
        for (Integer key : folderMap.keySet()) {
            folders.add(folderMap.get(key));
        }

        // Ties keep the order of HashMap iteration, since Collections.sort is stable.
        Collections.sort(folders, new Comparator<Album>() {
            @Override
            public int compare(Album o1, Album o2) {
                if (o1.getFiles().size() > o2.getFiles().size()) {
                    return -1;
                } else if (o1.getFiles().size() < o2.getFiles().size()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return folders;
    }
}
