/*
 * Queries the external MediaStore files table for JPEG and PNG images and maps each row to a
 * MediaFile of type 1. Each file carries its path, mime type, bucket id and name, date added and
 * size. readRow never returns null, so every matching row becomes a file.
 */
package com.jallazo.common.imagepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jallazo.common.imagepicker.bean.MediaFile;

public class ImageQuery extends BaseMediaQuery<MediaFile> {
    public ImageQuery(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        // Queries the general files table, so the selection must restrict rows to images.
        return MediaStore.Files.getContentUri("external");
    }

    @Override
    protected String[] getProjection() {
        return new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Images.Media.SIZE};
    }

    @Override
    protected String getSelection() {
        // media_type is bound to 1 (images) by getSelectionArgs; the mime filter is written
        // inline, so only image/jpeg and image/png rows match.
        return "media_type=? AND (mime_type=='image/jpeg' OR mime_type=='image/png')";
    }

    @Override
    protected String[] getSelectionArgs() {
        return new String[]{String.valueOf(1)};
    }

    @Override
    protected String getSortOrder() {
        // Rows come highest _id first, though AlbumBuilder re-sorts by date token.
        return "_id desc";
    }

    @Override
    protected MediaFile readRow(Cursor cursor) {
        return this.readMediaFile(cursor);
    }

    protected MediaFile readMediaFile(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        int folderId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
        // DATE_ADDED is in seconds and becomes the date token that AlbumBuilder sorts on.
        long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));

        MediaFile file = new MediaFile();
        file.setType(1);
        file.setPath(path);
        file.setMime(mime);
        file.setFolderId(folderId);
        file.setFolderName(folderName);
        file.setDateToken(dateToken);
        file.setSize(size);
        return file;
    }
}
