/*
 * File checks. verify reports in two booleans whether a file exists and whether its first four
 * bytes look like a zip. deleteFile removes a file, or a directory tree depth first. The remaining
 * methods wrap Context.deleteDatabase and the external storage state.
 */
package com.jallazo.lib.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File checks and removal.
 */
public class FileVerifier {

    /**
     * [0]: the file exists; [1]: it is a non-empty regular file that starts with the zip
     * signature "PK\3\4", as an apk does.
     */
    public static boolean[] verify(File file) {
        boolean[] result = new boolean[2];
        // For a null or missing file, both entries stay false.
        if (file == null || !file.exists()) {
            return result;
        }
        result[0] = true;
        if (!file.isFile() || file.length() == 0) {
            return result;
        }
        byte[] head = new byte[4];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // A read of fewer than four bytes counts as not a zip. An IOException leaves [1] false
            // while [0] is already true.
            result[1] = in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first because File.delete fails on a non-empty directory. listFiles
        // gives null for an unreadable directory, so only the final delete is tried there.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Failures in children are not reported on their own; they show up only as a false from
        // this delete.
        return file.delete();
    }

    public static boolean deleteDatabase(Context context, String name) {
        // False for a null context; otherwise whatever Context.deleteDatabase reports.
        return context != null && context.deleteDatabase(name);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageAvailable() {
        return isExternalStorageMounted();
    }
}
