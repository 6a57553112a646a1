package com.jallazo.common.imagepicker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩. The result is a new JPEG in the temporary directory (the app cache on Android); the
 * source file is left alone. Returns null when the source can't be read or written out.
 */
public class ImageCompressUtils {

    private static final int DEFAULT_MAX_SIZE_KB = 300;
    private static final int DEFAULT_MAX_SIDE = 1280;
    private static final int MIN_QUALITY = 30;

    public static File compress(String path) {
        return compress(path, DEFAULT_MAX_SIZE_KB, DEFAULT_MAX_SIDE);
    }

    /**
     * Scales the image so its longer side is at most maxSide px, turns it upright by its EXIF
     * orientation, then lowers the JPEG quality step by step until the file is at most maxSizeKb
     * (or the quality reaches its floor).
     */
    public static File compress(String path, int maxSizeKb, int maxSide) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            // Decode at the largest power-of-two reduction that still keeps maxSide.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            while (longSide / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            float scale = Math.min(1f, maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.postScale(scale, scale);
            matrix.postRotate(new ExifInterface(path).getRotationDegrees());
            if (!matrix.isIdentity()) {
                Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (transformed != bitmap) {
                    bitmap.recycle();
                    bitmap = transformed;
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            while (out.size() > maxSizeKb * 1024 && quality > MIN_QUALITY) {
                quality -= 10;
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            bitmap.recycle();
            File file = File.createTempFile("compress_", ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                out.writeTo(fos);
            } finally {
                fos.close();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
