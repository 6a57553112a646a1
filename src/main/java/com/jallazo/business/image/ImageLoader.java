/*
 * Static helpers that turn a model and a few options into Glide requests. Most ImageView methods
 * build a RequestOptions for placeholder, crop, corners, circle, size or cache flags and pass it
 * to show(). show() checks the view and the context through manager() and loads into the view.
 * Bitmap and file loads go to a CustomTarget or a caller's Target instead. Webp loads go through
 * playWebp, which sets the loop count and turns Glide and drawable events into ImageLoadCallback
 * calls. The two inner BitmapTransformations supply the bordered circle and the blur.
 */
package com.jallazo.business.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.xyz.wocwoc.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 图片加载 (Glide). A model is anything Glide loads: a url, a file path, a Uri, a resource id or a
 * Drawable. A placeholder of 0 or less means none; it is also shown when the load fails. Loads for
 * a finishing or destroyed activity are dropped.
 */
public class ImageLoader {

    /**
     * Passed to override(int), which asks Glide for a 240 x 240 result.
     */
    private static final int THUMBNAIL_SIZE = 240;

    // ================== 普通图片 ==================

    public static void load(ImageView view, Object model) {
        // With no context given, show() takes the view's own context.
        show(null, view, model, new RequestOptions(), null);
    }

    public static void load(Context context, ImageView view, Object model) {
        show(context, view, model, new RequestOptions(), null);
    }

    public static void load(Context context, ImageView view, Object model, int placeholder) {
        show(context, view, model, placeholder(placeholder), null);
    }

    public static void load(Context context, ImageView view, Object model, RequestListener<Drawable> listener) {
        show(context, view, model, new RequestOptions(), listener);
    }

    /**
     * With skipMemoryCache the image is read again instead of coming from the memory cache.
     */
    public static void load(Context context, ImageView view, Object model, int placeholder, boolean skipMemoryCache, RequestListener<Drawable> listener) {
        // skipMemoryCache covers this load only. The disk cache keeps Glide's default strategy.
        show(context, view, model, placeholder(placeholder).skipMemoryCache(skipMemoryCache), listener);
    }

    public static void loadImage(ImageView view, Object model) {
        load(view, model);
    }

    public static void loadImage(Context context, ImageView view, Object model) {
        load(context, view, model);
    }

    public static void loadImage(Context context, ImageView view, Object model, int placeholder) {
        load(context, view, model, placeholder);
    }

    public static void loadImage(Context context, ImageView view, Object model, int placeholder, boolean skipMemoryCache, RequestListener<Drawable> listener) {
        load(context, view, model, placeholder, skipMemoryCache, listener);
    }

    public static void loadImageWithListener(Context context, ImageView view, Object model, RequestListener<Drawable> listener) {
        load(context, view, model, listener);
    }

    public static void loadImageWithPlaceholder(Context context, ImageView view, Object model, int placeholder) {
        load(context, view, model, placeholder);
    }

    public static void loadWithPlaceholder(Context context, ImageView view, Object model, int placeholder) {
        load(context, view, model, placeholder);
    }

    public static void loadWithDefault(Context context, ImageView view, Object model, int placeholder) {
        load(context, view, model, placeholder);
    }

    public static void display(Context context, ImageView view, Object model) {
        load(context, view, model);
    }

    public static void display(Context context, ImageView view, Object model, int placeholder) {
        load(context, view, model, placeholder);
    }

    public static void displayImage(Context context, ImageView view, Object model) {
        load(context, view, model);
    }

    public static void loadUrl(Context context, ImageView view, Object model) {
        load(context, view, model);
    }

    public static void loadIcon(Context context, ImageView view, Object model) {
        load(context, view, model);
    }

    public static void loadWithContext(Context context, ImageView view, Object model) {
        load(context, view, model);
    }

    public static void loadPreviewImage(Context context, ImageView view, Object model) {
        load(context, view, model);
    }

    public static void loadPhoto(Context context, ImageView view, Object model) {
        // centerCrop scales the image to fill the view and cuts off whatever sticks out.
        show(context, view, model, new RequestOptions().centerCrop(), null);
    }

    /**
     * A small centre-cropped copy, for grids of local pictures.
     */
    public static void loadThumbnail(Context context, ImageView view, Object model) {
        // centerCrop and a 240 px override let Glide decode a small bitmap even when the source is
        // a large photo.
        show(context, view, model, new RequestOptions().centerCrop().override(THUMBNAIL_SIZE), null);
    }

    /**
     * The first frame of a video.
     */
    public static void loadVideoThumb(Context context, ImageView view, Object model) {
        // frameOf(0) asks Glide's video decoder for the frame at time 0.
        show(context, view, model, RequestOptions.frameOf(0).centerCrop(), null);
    }

    public static void loadWithSize(Context context, ImageView view, Object model, int size) {
        // override(size) asks Glide for size x size, independent of the view's measured size.
        show(context, view, model, new RequestOptions().override(size), null);
    }

    /**
     * A local file that may have been rewritten under the same path; skipCache reads it afresh.
     */
    public static void loadLocalImage(Context context, ImageView view, String path, boolean skipCache) {
        RequestOptions options = new RequestOptions().skipMemoryCache(skipCache);
        if (skipCache) {
            // Skipping only the memory cache would still return the old copy from the disk cache,
            // so disk caching is turned off as well.
            options = options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        show(context, view, path, options, null);
    }

    public static void displayLocalImage(Context context, ImageView view, String path, boolean skipCache) {
        loadLocalImage(context, view, path, skipCache);
    }

    /**
     * Centre-cropped to width x height, blurred and set as the view's background.
     */
    public static void loadBlurBg(Context context, final View view, int width, int height, Object model) {
        // No context check falls back to the view here; a null or dead context just skips the
        // load.
        RequestManager manager = manager(context);
        if (manager == null) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .transform(new MultiTransformation<>(new CenterCrop(), new BlurTransformation()));
        // A zero or negative width or height leaves the size to Glide, taken from the target view.
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        // A CustomViewTarget ties the request to the view, so a later load into the same view
        // cancels this one.
        manager.load(model).apply(options).into(new CustomViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            // A failed load leaves the view's current background as it is.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                // When Glide clears the request, the background becomes the placeholder, which is
                // null here because none was set.
                view.setBackground(placeholder);
            }
        });
    }

    // ================== 本地资源 ==================

    public static void loadResource(ImageView view, int resId) {
        load(view, resId);
    }

    public static void loadResource(Context context, ImageView view, int resId) {
        load(context, view, resId);
    }

    public static void loadResource(Context context, ImageView view, int resId, boolean skipMemoryCache) {
        // No placeholder or error drawable, unlike the placeholder variants.
        show(context, view, resId, new RequestOptions().skipMemoryCache(skipMemoryCache), null);
    }

    public static void loadLocal(Context context, ImageView view, int resId) {
        load(context, view, resId);
    }

    public static void loadRes(ImageView view, int resId) {
        load(view, resId);
    }

    public static void loadResId(ImageView view, int resId) {
        load(view, resId);
    }

    public static void loadDrawableRes(ImageView view, int resId) {
        load(view, resId);
    }

    public static void showResource(ImageView view, int resId) {
        load(view, resId);
    }

    public static void loadDrawable(ImageView view, Object model) {
        load(view, model);
    }

    // ================== 圆形 / 边框 ==================

    public static void loadCircle(Context context, ImageView view, Object model) {
        loadCircle(context, view, model, 0);
    }

    public static void loadCircle(Context context, ImageView view, Object model, int placeholder) {
        // CircleCrop cuts the centre square out of the image and masks it to a circle.
        show(context, view, model, placeholder(placeholder).transform(new CircleCrop()), null);
    }

    public static void loadCircleImage(Context context, ImageView view, Object model, int placeholder) {
        loadCircle(context, view, model, placeholder);
    }

    /**
     * A round avatar, default_circle_head while loading or when missing.
     */
    public static void loadAvatar(Context context, ImageView view, Object model) {
        // The same drawable serves as placeholder and as error image, through placeholder().
        loadCircle(context, view, model, R.drawable.default_circle_head);
    }

    /**
     * A round image with a ring of borderWidth px in borderColor drawn inside its edge.
     */
    public static void loadCircleWithBorder(Context context, ImageView view, Object model, int placeholder, float borderWidth, int borderColor) {
        // The transformation replaces any other transform, so the result is a circle crop with the
        // ring drawn on top.
        show(context, view, model, placeholder(placeholder).transform(new CircleBorderTransformation(borderWidth, borderColor)), null);
    }

    public static void loadCircleWithBorder(Context context, ImageView view, Object model, float borderWidth, int borderColor) {
        // A placeholder of 0 means no placeholder or error drawable.
        loadCircleWithBorder(context, view, model, 0, borderWidth, borderColor);
    }

    public static void loadCircleImage(Context context, ImageView view, Object model, int placeholder, float borderWidth, int borderColor) {
        loadCircleWithBorder(context, view, model, placeholder, borderWidth, borderColor);
    }

    public static void loadCircleImageWithBorder(Context context, ImageView view, Object model, int placeholder, float borderWidth, int borderColor) {
        loadCircleWithBorder(context, view, model, placeholder, borderWidth, borderColor);
    }

    public static void loadCircleWithPlaceholder(Context context, ImageView view, Object model, int placeholder, float borderWidth, int borderColor) {
        loadCircleWithBorder(context, view, model, placeholder, borderWidth, borderColor);
    }

    public static void loadAvatarWithBorder(Context context, ImageView view, Object model, int placeholder, float borderWidth, int borderColor) {
        loadCircleWithBorder(context, view, model, placeholder, borderWidth, borderColor);
    }

    public static void loadBorderedAvatarWithPlaceholder(Context context, ImageView view, Object model, int placeholder, float borderWidth, int borderColor) {
        loadCircleWithBorder(context, view, model, placeholder, borderWidth, borderColor);
    }

    public static void loadBorderedAvatar(Context context, ImageView view, Object model, float borderWidth, int borderColor) {
        loadCircleWithBorder(context, view, model, 0, borderWidth, borderColor);
    }

    public static void loadWithBorder(Context context, ImageView view, Object model, float borderWidth, int borderColor) {
        loadCircleWithBorder(context, view, model, 0, borderWidth, borderColor);
    }

    // ================== 圆角 ==================

    /**
     * Rounded corners of radius px; centerCrop crops to the view's shape first.
     */
    public static void loadRounded(Context context, ImageView view, Object model, float radius, int placeholder, boolean centerCrop) {
        RequestOptions options = placeholder(placeholder);
        // The radius is cut to whole pixels: 8.7f becomes 8, and anything below 1 gives no
        // rounding.
        int roundingRadius = (int) radius;
        if (roundingRadius > 0) {
            // CenterCrop runs first so the image fills the target shape; the corners are then
            // rounded on that cropped result rather than lost to a later crop.
            options = centerCrop
                    ? options.transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(roundingRadius)))
                    : options.transform(new RoundedCorners(roundingRadius));
        } else if (centerCrop) {
            // With no radius, centerCrop alone is applied when asked for.
            options = options.centerCrop();
        }
        show(context, view, model, options, null);
    }

    public static void loadRounded(Context context, ImageView view, Object model, float radius, int placeholder) {
        loadRounded(context, view, model, radius, placeholder, true);
    }

    public static void loadRounded(Context context, ImageView view, Object model, float radius) {
        loadRounded(context, view, model, radius, 0, true);
    }

    public static void loadRound(Context context, ImageView view, Object model, int radius) {
        loadRounded(context, view, model, radius, 0, true);
    }

    public static void loadRoundImage(Context context, ImageView view, Object model, int radius) {
        loadRounded(context, view, model, radius, 0, true);
    }

    public static void loadRoundImage(Context context, ImageView view, Object model, int radius, int placeholder, boolean centerCrop) {
        loadRounded(context, view, model, radius, placeholder, centerCrop);
    }

    public static void loadRoundedImage(Context context, ImageView view, Object model, int radius) {
        loadRounded(context, view, model, radius, 0, true);
    }

    public static void loadRoundCornerImage(Context context, ImageView view, Object model, int radius, boolean centerCrop) {
        loadRounded(context, view, model, radius, 0, centerCrop);
    }

    // ================== Bitmap / 文件 ==================

    /**
     * Decodes the model to a width x height bitmap and reports it.
     */
    public static void load(Context context, Object model, int width, int height, final ImageLoadCallback callback) {
        RequestManager manager = manager(context);
        if (manager == null) {
            // With no usable context the failure is reported at once, on the caller's thread.
            callback.onFailed();
            return;
        }
        // A CustomTarget with a fixed width and height decodes the bitmap to that size without any
        // view.
        manager.asBitmap().load(model).into(new CustomTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onFailed();
            }

            // Nothing is held here to release. The caller gets the bitmap in onLoaded and should
            // stop using it once Glide clears this target.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public static void load(Context context, Object model, int width, int height, final ImageLoadListener listener) {
        // Adapting the listener to the callback route means a missing activity also ends in
        // onFail.
        load(context, model, width, height, new ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                listener.onSuccess(bitmap);
            }

            @Override
            public void onFailed() {
                listener.onFail();
            }
        });
    }

    public static void loadBitmap(Context context, Object model, int width, int height, ImageLoadCallback callback) {
        load(context, model, width, height, callback);
    }

    public static void loadBitmap(Context context, Object model, Target<Bitmap> target) {
        RequestManager manager = manager(context);
        if (manager != null) {
            // Nothing is reported to the target when the context is gone.
            manager.asBitmap().load(model).into(target);
        }
    }

    /**
     * Decoded straight from the resources, so a nine-patch keeps its chunk.
     */
    public static void loadResBitmap(Context context, int resId, ImageLoadCallback callback) {
        // Runs on the calling thread and skips Glide's caches. decodeResource returns null for an
        // id it can't decode, which ends in onFailed.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) {
            callback.onLoaded(bitmap);
        } else {
            callback.onFailed();
        }
    }

    /**
     * Downloads the model into Glide's disk cache and hands over the cached file.
     */
    public static void loadFile(Context context, Object model, Target<File> target) {
        RequestManager manager = manager(context);
        if (manager != null) {
            // downloadOnly fetches the original data into Glide's disk cache, so the target
            // receives a File rather than a decoded image.
            manager.downloadOnly().load(model).into(target);
        }
    }

    public static void downloadFile(Context context, Object model, Target<File> target) {
        loadFile(context, model, target);
    }

    public static void clear(ImageView view) {
        RequestManager manager = manager(view.getContext());
        if (manager != null) {
            // Cancels the view's pending request and clears what Glide set on it.
            manager.clear(view);
        }
    }

    // ================== Webp 动图 ==================

    /**
     * Plays a webp animation loopCount times (-1 endlessly). A model that is not an animated webp
     * counts as played once as soon as it shows, and the callback receives a null drawable.
     */
    public static void load(ImageView view, Object model, int loopCount, ImageLoadCallback callback) {
        // Plays with default options: memory and disk caching as Glide decides.
        playWebp(view, model, loopCount, new RequestOptions(), callback);
    }

    public static void loadWebp(ImageView view, Object model, int loopCount, ImageLoadCallback callback) {
        playWebp(view, model, loopCount, new RequestOptions(), callback);
    }

    public static void load(ImageView view, Object model, int loopCount, final WebpLoadCallback callback) {
        // onReady and then onResourceReady come once, when the drawable is shown. For a model that
        // isn't an animated webp, onResourceReady gets null. The end of the last loop is not
        // passed on.
        playWebp(view, model, loopCount, new RequestOptions(), new ImageLoadCallback() {
            @Override
            public void onLoaded(WebpDrawable drawable) {
                callback.onReady();
                callback.onResourceReady(drawable);
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        });
    }

    public static void load(ImageView view, Object model, int loopCount, ImageLoadCallback2 callback) {
        loadWebpAnimation(view, model, loopCount, callback);
    }

    public static void loadWebpAnimation(ImageView view, Object model, int loopCount, final ImageLoadCallback2 callback) {
        // Forwards the four stages to ImageLoadCallback2: start, ready, end of the last loop, and
        // failure.
        playWebp(view, model, loopCount, new RequestOptions(), new ImageLoadCallback() {
            @Override
            public void onStart() {
                callback.onLoadStarted();
            }

            @Override
            public void onLoaded(WebpDrawable drawable) {
                callback.onResourceReady(drawable);
            }

            @Override
            public void onFinish(WebpDrawable drawable) {
                callback.onEnd();
            }

            @Override
            public void onFailed() {
                callback.onLoadFailed();
            }
        });
    }

    public static void loadWebp(ImageView view, Object model, int loopCount, WebpPlayListener listener) {
        // toCallback passes on only start, finish and failure; being ready is not reported to the
        // listener.
        playWebp(view, model, loopCount, new RequestOptions(), toCallback(listener));
    }

    /**
     * skipMemoryCache reads the animation again; without cacheOnDisk nothing is written to the disk
     * cache.
     */
    public static void loadWebpWithOptions(ImageView view, Object model, int loopCount, boolean skipMemoryCache, boolean cacheOnDisk, WebpPlayListener listener) {
        // AUTOMATIC lets Glide decide what to store on disk for each data source. NONE neither
        // writes to nor reads from the disk cache.
        RequestOptions options = new RequestOptions().skipMemoryCache(skipMemoryCache)
                .diskCacheStrategy(cacheOnDisk ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE);
        playWebp(view, model, loopCount, options, toCallback(listener));
    }

    /**
     * The listener may be null.
     */
    public static void loadResource(ImageView view, int resId, int loopCount, boolean skipMemoryCache, WebpPlayListener listener) {
        // The resource id is the model, so the same webp playback and loop count apply to a
        // bundled animation.
        playWebp(view, resId, loopCount, new RequestOptions().skipMemoryCache(skipMemoryCache), toCallback(listener));
    }

    /**
     * A null listener makes every call a no-op. onLoaded keeps the empty default from
     * ImageLoadCallback.
     */
    private static ImageLoadCallback toCallback(final WebpPlayListener listener) {
        return new ImageLoadCallback() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onFinish(WebpDrawable drawable) {
                if (listener != null) {
                    listener.onFinished(drawable);
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        };
    }

    private static void playWebp(ImageView view, Object model, final int loopCount, RequestOptions options, final ImageLoadCallback callback) {
        // The view's context decides whether the load runs, so a view in a finishing activity gets
        // onFailed straight away.
        RequestManager manager = manager(view.getContext());
        if (manager == null) {
            callback.onFailed();
            return;
        }
        // onStart fires before the request starts, so it also comes for a load that then fails.
        callback.onStart();
        manager.load(model).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                callback.onFailed();
                // Returning false lets Glide go on and put any error drawable on the view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource instanceof WebpDrawable) {
                    final WebpDrawable webp = (WebpDrawable) resource;
                    // With loopCount 3 the animation plays three times and then stops, which fires
                    // onAnimationEnd. With -1 it loops endlessly, so onFinish never comes.
                    webp.setLoopCount(loopCount);
                    webp.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            // The callback is dropped at the first end, so restarting the same
                            // drawable does not report onFinish again.
                            webp.unregisterAnimationCallback(this);
                            callback.onFinish(webp);
                        }
                    });
                    // A RequestListener runs before Glide puts the drawable into the view, so
                    // onLoaded comes before the image is on screen.
                    callback.onLoaded(webp);
                } else {
                    // The cast selects the WebpDrawable overload, since a bare null would match
                    // both onLoaded(WebpDrawable) and onLoaded(Bitmap).
                    callback.onLoaded((WebpDrawable) null);
                    // A static image has no loops, so its single showing counts as finished at
                    // once.
                    callback.onFinish(null);
                }
                // false lets Glide set the resource on the view as usual.
                return false;
            }
        }).into(view);
    }

    // ================== 内部 ==================

    /**
     * Null when the context is a finishing or destroyed activity, where Glide refuses to load.
     */
    private static RequestManager manager(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed covers an activity that has already gone. isFinishing covers one on its
            // way out, where a started load would only be cancelled.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        // For an activity context, Glide ties requests to that activity's lifecycle. For an
        // application context they last as long as the app.
        return Glide.with(context);
    }

    private static RequestOptions placeholder(int placeholder) {
        RequestOptions options = new RequestOptions();
        // The same drawable is used as the error image so a failed load still shows it. 0 or a
        // negative id adds neither.
        if (placeholder > 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        return options;
    }

    private static void show(Context context, ImageView view, Object model, RequestOptions options, RequestListener<Drawable> listener) {
        // A null view is ignored silently and no listener is called.
        if (view == null) {
            return;
        }
        // A context passed in wins; otherwise the view's own context is used.
        RequestManager manager = manager(context != null ? context : view.getContext());
        if (manager == null) {
            return;
        }
        RequestBuilder<Drawable> builder = manager.load(model).apply(options);
        if (listener != null) {
            builder = builder.listener(listener);
        }
        // into(view) cancels any earlier Glide request on this view before starting this one.
        builder.into(view);
    }

    /**
     * Circle crop with a ring drawn inside the edge.
     */
    private static class CircleBorderTransformation extends BitmapTransformation {
        private static final String ID = "com.jallazo.business.image.CircleBorderTransformation";

        private final float borderWidth;
        private final int borderColor;

        CircleBorderTransformation(float borderWidth, int borderColor) {
            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // circleCrop returns a square whose side is the smaller of outWidth and outHeight,
            // masked to a circle.
            Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
            // A width of 0 or less gives a plain circle crop.
            if (borderWidth > 0) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderWidth);
                paint.setColor(borderColor);
                float size = Math.min(circle.getWidth(), circle.getHeight());
                // The stroke is centred on its radius, so (size - borderWidth) / 2 keeps the ring
                // inside the edge. With size 100 and border 4 the radius is 48, and the ring spans
                // 46 to 50.
                new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, (size - borderWidth) / 2f, paint);
            }
            return circle;
        }

        @Override
        public boolean equals(Object o) {
            // Two instances are equal only with the same width and colour, so Glide caches
            // differently bordered results apart.
            return o instanceof CircleBorderTransformation
                    && ((CircleBorderTransformation) o).borderWidth == borderWidth
                    && ((CircleBorderTransformation) o).borderColor == borderColor;
        }

        @Override
        public int hashCode() {
            // Mixes the id with both fields in line with equals, so equal transformations hash
            // alike.
            return ID.hashCode() + 31 * Float.floatToIntBits(borderWidth) + 961 * borderColor;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID.getBytes(CHARSET));
            // Writes 8 bytes, 4 for the float and 4 for the int, so each width and colour pair
            // gets its own disk cache key.
            messageDigest.update(ByteBuffer.allocate(8).putFloat(borderWidth).putInt(borderColor).array());
        }
    }

    /**
     * Blurs by scaling down to 1/SCALE and back up with filtering.
     */
    private static class BlurTransformation extends BitmapTransformation {
        private static final String ID = "com.jallazo.business.image.BlurTransformation";
        /**
         * A 600 x 400 image shrinks to 50 x 33 and is stretched back, so each output pixel blends
         * about 12 source pixels in each direction.
         */
        private static final int SCALE = 12;

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // max(1, …) keeps an image under 12 px on a side from scaling to 0, which
            // createScaledBitmap rejects.
            Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, width / SCALE), Math.max(1, height / SCALE), true);
            Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
            small.recycle();
            return blurred;
        }

        @Override
        public boolean equals(Object o) {
            // The blur takes no parameters, so all instances are equal and share one cache key.
            return o instanceof BlurTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID.getBytes(CHARSET));
        }
    }
}
