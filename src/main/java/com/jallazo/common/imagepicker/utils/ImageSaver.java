/*
 * Copies an image into the shared Pictures/WocWoc album. saveImage asks ImageLoader to download
 * the image to a file, copyToGallery then runs on BackgroundExecutor, and the result comes back to
 * the main thread for the optional toast and SaveListener. On Android Q and later the copy goes
 * through a MediaStore insert with a relative path; before Q it is written straight into the
 * public Pictures directory and handed to the media scanner. The singleton holds no state of its
 * own.
 */
package com.jallazo.common.imagepicker.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.lib.common.utils.BackgroundExecutor;
import com.jallazo.lib.common.utils.MainThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves an image (url or local path) into the system gallery, under Pictures/WocWoc.
 */
public class ImageSaver {
    private static final String ALBUM = "WocWoc";
    private static final ImageSaver instance = new ImageSaver();

    public static ImageSaver getInstance() {
        return instance;
    }

    /** Told whether the image reached the gallery. */
    public interface SaveListener {
        void onSaved(boolean saved);
    }

    /**
     * Same as saveImage without a listener; a url goes down the same path as a local path.
     */
    public void save(Activity activity, String url, boolean showToast) {
        saveImage(activity, url, showToast, null);
    }

    public void saveImage(Activity activity, String path, boolean showToast) {
        saveImage(activity, path, showToast, null);
    }

    /**
     * The image (a url, a path or a data: url) is fetched through Glide's cache first; the toast
     * tells the result when asked for, and the listener, if any, hears it.
     */
    public void saveImage(final Activity activity, String path, final boolean showToast, final SaveListener listener) {
        // A missing activity or an empty path fails at once, on the caller's thread, with no
        // toast.
        if (activity == null || TextUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onSaved(false);
            }
            return;
        }
        // The background copy keeps only the application context, so the activity is not held once
        // the download has arrived.
        final Context appContext = activity.getApplicationContext();
        ImageLoader.downloadFile(activity, path, new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull final File resource, @Nullable Transition<? super File> transition) {
                // Reading the header and copying bytes run off the main thread, and the toast and
                // listener are posted back to it.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final boolean saved = copyToGallery(appContext, resource);
                        MainThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (showToast) {
                                    ToastUtils.show(saved ? "图片已保存到相册" : "保存失败");
                                }
                                if (listener != null) {
                                    listener.onSaved(saved);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (showToast) {
                    ToastUtils.show("保存失败");
                }
                if (listener != null) {
                    listener.onSaved(false);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Returns true only when every byte of source has been written to the gallery entry; any
     * exception is printed and turns into false.
     */
    private boolean copyToGallery(Context context, File source) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        // Only the header is decoded, to learn the type; when it can't be read the file is still
        // copied and labelled image/jpeg.
        String mime = TextUtils.isEmpty(options.outMimeType) ? "image/jpeg" : options.outMimeType;
        // The extension is the MIME subtype, so image/png gives IMG_, then the current millis,
        // then .png.
        String name = "IMG_" + System.currentTimeMillis() + "." + mime.substring(mime.indexOf('/') + 1);
        try (InputStream in = new FileInputStream(source)) {
            OutputStream out;
            File target = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, mime);
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + ALBUM);
                ContentResolver resolver = context.getContentResolver();
                // The insert creates the gallery row first; a null uri means the provider refused
                // it, and nothing is written.
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                // openOutputStream may return null, which the shared check below turns into false.
                out = resolver.openOutputStream(uri);
            } else {
                // Before Q the album folder is created on demand, and failing to create it ends
                // the save.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM);
                if (!dir.exists() && !dir.mkdirs()) {
                    return false;
                }
                target = new File(dir, name);
                out = new FileOutputStream(target);
            }
            if (out == null) {
                return false;
            }
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // The output is closed even when a read or write throws; the input is closed by
                // the try-with-resources.
                out.close();
            }
            if (target != null) {
                // Only files written directly need a scan before the gallery lists them; the
                // MediaStore path already created its row on insert.
                MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, new String[]{mime}, null);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
