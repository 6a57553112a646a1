package com.jallazo.busniess.im.utils;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

/**
 * Image helpers for picked and sent images.
 */
public class ImageUtil {

    /**
     * Width and height of the image file as it shows, so with a 90 or 270 degree EXIF rotation
     * the two are swapped; {0, 0} when the file can't be read.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = Math.max(options.outWidth, 0);
        int height = Math.max(options.outHeight, 0);
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return new int[]{height, width};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new int[]{width, height};
    }
}
