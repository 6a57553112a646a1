package com.jallazo.common.imagepicker.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Files behind the picker's results, which come as paths or file: uris.
 */
public class ImageFileUtils {

    /** The file a path or file: uri names; null for other uris. */
    public static File getFile(String pathOrUri) {
        if (TextUtils.isEmpty(pathOrUri)) {
            return null;
        }
        if (pathOrUri.startsWith("file:")) {
            String path = Uri.parse(pathOrUri).getPath();
            return path == null ? null : new File(path);
        }
        return pathOrUri.contains(":") ? null : new File(pathOrUri);
    }
}
