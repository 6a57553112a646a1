/*
 * Queries MediaStore for mp4 videos, newest added first, and maps each usable row to a MediaFile
 * of type 2 with size, duration, dimensions and a thumbnail path. For each row it runs a second
 * query to find the thumbnail. It then drops the row by returning null when the path is missing,
 * the file is unreadable or empty, or the duration is under one second. The base class skips those
 * nulls.
 */
package com.jallazo.common.imagepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jallazo.common.imagepicker.bean.MediaFile;

import java.io.File;

public class VideoQuery extends BaseMediaQuery<MediaFile> {
    public VideoQuery(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
    }

    @Override
    protected String getSelection() {
        // Builds "mime_type IN (?,?)", which is bound to the two mp4 types in getSelectionArgs.
        return String.format("%1$s IN (?,?)", MediaStore.Video.Media.MIME_TYPE);
    }

    @Override
    protected String[] getSelectionArgs() {
        return new String[]{"video/mp4", "video/ext-mp4"};
    }

    @Override
    protected String getSortOrder() {
        // Rows come newest added first, but the stored date token is DATE_TAKEN, so AlbumBuilder
        // may order them differently.
        return "date_added DESC";
    }

    @Override
    protected MediaFile readRow(Cursor cursor) {
        return this.readMediaFile(cursor);
    }


    protected MediaFile readMediaFile(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
        int folderId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        // DATE_TAKEN is in milliseconds, while ImageQuery stores DATE_ADDED in seconds.
        long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
        // Duration in milliseconds is read as an int and widened; the check below needs at least
        // 1000, one second.
        long duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));

        // Empty string, not null, when no thumbnail is found.
        String videoThumb = "";
        try {
            String thumbColumns[] = new String[]{
                    MediaStore.Video.Thumbnails.DATA,
                    MediaStore.Video.Thumbnails.VIDEO_ID
            };
            // One extra query per video, matching thumbnails by this row's _id; only the first
            // match is used.
            Cursor thumbCursor = this.context.getContentResolver().query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                    new String[]{String.valueOf(id)}, null);
            if (thumbCursor != null) {
                if (thumbCursor.moveToFirst()) {
                    videoThumb = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                }
                thumbCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The thumbnail lookup has already run by this point, even for rows dropped here.
        if (path == null) {
            return null;
        }

        File videoFile = new File(path);
        // For example, a readable 5 MB file lasting 800 ms is dropped, while the same file at 1000
        // ms is kept.
        if (!videoFile.canRead() || videoFile.length() <= 0 || duration < 1000) {
            return null;
        }

        MediaFile file = new MediaFile();
        file.setType(2);
        file.setPath(path);
        file.setMime(mime);
        file.setFolderId(folderId);
        file.setFolderName(folderName);
        file.setDateToken(dateToken);
        file.setDuration(duration);
        file.setSize(size);
        file.setVideoThumb(videoThumb);
        file.setWidth(width);
        file.setHeight(height);
        return file;
    }
}
