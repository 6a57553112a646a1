/*
 * Converts uris picked or shared into local file paths the IM code can read, using the app
 * context's content resolver and cache dir, and builds file uris from paths. resolveFilePath tries
 * the cheapest source first: the uri's own path, then a readable media store path from a provider
 * query, and only then a full copy of the stream into the cache dir. getUriForPath goes the other
 * way for local paths.
 */
package com.jallazo.busniess.im.log;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.jallazo.business.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns picked or shared file uris into local paths and back.
 */
public class FileUtils {

    /**
     * The file path behind a uri. A file:// uri gives its path; a content:// uri gives the media
     * store path when the provider has one, otherwise its content is copied into the cache dir and
     * that copy's path is returned. null when it cannot be read.
     */
    public static String resolveFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri without a scheme is also treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Any other scheme, such as http, gives null.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        ContentResolver resolver = AppContext.getContext().getContentResolver();
        String name = null;
        Cursor cursor = null;
        try {
            // A failed query is logged, and the code falls through to the copy with no display
            // name.
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0) {
                    String path = cursor.getString(dataIndex);
                    // The media store path is used only when the file can be read; otherwise the
                    // display name is kept for the copy.
                    if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                        return path;
                    }
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            // Without a display name, the current time in milliseconds names the copy.
            name = String.valueOf(System.currentTimeMillis());
        }
        // getName drops any directory parts of the display name, so the copy stays directly in the
        // cache dir; a copy with the same name is overwritten.
        File copy = new File(AppContext.getContext().getCacheDir(), new File(name).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // The result is already decided here, so errors while closing are ignored.
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static Uri getUriForPath(String path) {
        // null or empty paths give null.
        return TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path));
    }
}
