/*
 * Pages through images by URL in a ViewPager, choosing for each image between a zoomable PhotoView
 * and a SubsamplingScaleImageView for tall images. Each page first loads the bitmap through
 * ImageLoader to measure it. Tall images are then downloaded as a file and handed to the
 * subsampling view at a scale that fills the screen width; others are loaded again straight into
 * the PhotoView. A spinner, an error layout that retries on tap and the two viewers share one
 * page, with visibility switched as the load moves on. Taps on any viewer go to one shared
 * ImageTapListener, and long presses open a dialog to save the picture.
 */
package com.jallazo.common.imagepicker.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.common.imagepicker.bean.ImageInfo;
import com.jallazo.common.imagepicker.dialog.SavePictureDialog;
import com.jallazo.lib.common.davemorrissey.labs.subscaleview.ImageSource;
import com.jallazo.lib.common.davemorrissey.labs.subscaleview.ImageViewState;
import com.jallazo.lib.common.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jallazo.lib.common.photoview.PhotoView;
import com.jallazo.lib.common.photoview.PhotoViewAttacher;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.io.File;
import java.util.List;

/**
 * 图片预览，包含多点触控，视图的平移、缩放
 *
 */
public class ImageGalleryAdapter extends PagerAdapter {

    /**
     * Items are read by position, and only getUrl is used here.
     */
    private List<ImageInfo> images;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * One listener shared by every page; while it is null, taps do nothing.
     */
    private ImageTapListener tapListener;

    public ImageGalleryAdapter(Activity activity, List<ImageInfo> imgUrls) {
        this.activity = activity;
        this.images = imgUrls;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page inflates fresh views, so all callbacks below capture that page's own views and
        // URL.
        View imageLayout = inflater.inflate(R.layout.item_imggallery, container, false);
        final ImageView loadingView = imageLayout.findViewById(R.id.iv_loading);
        final PhotoView photoView = imageLayout.findViewById(R.id.photoView);
        final SubsamplingScaleImageView imageView = imageLayout.findViewById(R.id.imageView);
        final LinearLayout networkErrorLayout = imageLayout.findViewById(R.id.layout_network_error);
        final String url = images.get(position).getUrl();

        // Tapping the error layout restarts the full load for this page.
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImage(networkErrorLayout, loadingView, photoView, imageView, url);
            }
        });

        // Taps inside the photo and outside it both count as a page tap.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
            }
        });

        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
            }
        });
        // The first load starts before the page is attached to the container.
        loadImage(networkErrorLayout, loadingView, photoView, imageView, url);

        container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //弹窗保存图片
                SavePictureDialog dialog = new SavePictureDialog(activity);
                dialog.showPicture(url);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //弹窗保存图片
                SavePictureDialog dialog = new SavePictureDialog(activity);
                dialog.showPicture(url);
                return false;
            }
        });
        return imageLayout;
    }

    /**
     * Linear interpolation keeps the icon rotating at an even speed.
     */
    private void startLoading(ImageView loadingView) {
        Animation loadingAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_refresh_rotate_icon);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(loadingAnimation);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void stopLoading(ImageView loadingView) {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem returns the page view itself, so that object is the view to remove.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because the key object is the page view.
        return view == object;
    }


    private void loadImage(final LinearLayout networkErrorLayout, ImageView loadingView, PhotoView photoView,
                           SubsamplingScaleImageView imageView, String url) {

        // This bitmap is used to measure the image and pick a viewer; the picture shown is loaded
        // again afterwards.
        ImageLoader.loadBitmap(activity, url, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                onBitmapReady(resource, transition);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // Each load start, including a retry, hides the error layout and both viewers
                // behind the spinner.
                super.onLoadStarted(placeholder);
                startLoading(loadingView);
                networkErrorLayout.setVisibility(View.GONE);
                photoView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                showLoadError(networkErrorLayout, loadingView, photoView, imageView);
            }

            public void onBitmapReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                if (bitmap == null) {
                    showLoadError(networkErrorLayout, loadingView, photoView, imageView);
                    return;
                }

                // Tall images go to the subsampling view, and the spinner stays up until their
                // file arrives.
                boolean isLongImg = shouldUseSubsampling(activity, bitmap, url);
                if (isLongImg) {
                    photoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    // Computed from the measured bitmap before the download starts, then captured
                    // for use when the file is ready.
                    final float minScale = calculateMinScale(activity, bitmap);
                    ImageLoader.downloadFile(activity, url, new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            onFileReady(resource, transition);
                        }

                        public void onFileReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            // A null file, or one with an empty path, counts as a failure.
                            if (resource != null && !TextUtils.isEmpty(resource.getAbsolutePath())) {
                                stopLoading(loadingView);
                                // The file's URI is opened with minScale and point (0, 0) as the
                                // starting state.
                                imageView.setImage(ImageSource.uri(Uri.fromFile(resource)),
                                        new ImageViewState(minScale, new PointF(0, 0), 0));
                            } else {
                                showLoadError(networkErrorLayout, loadingView, photoView, imageView);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            showLoadError(networkErrorLayout, loadingView, photoView, imageView);
                        }
                    });
                } else {
                    stopLoading(loadingView);
                    networkErrorLayout.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);

                    // Other images are loaded a second time by URL, directly into the PhotoView.
                    ImageLoader.displayImage(activity, photoView, url);
                }
            }
        });
    }

    /**
     * Shared failure state: spinner stopped, retry layout shown, both viewers hidden.
     */
    private void showLoadError(LinearLayout networkErrorLayout, ImageView loadingView, PhotoView photoView,
                               SubsamplingScaleImageView imageView) {
        stopLoading(loadingView);
        networkErrorLayout.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
    }

    private boolean shouldUseSubsampling(Context context, Bitmap bitmap, String url) {
        // Returns true when the image is taller than the screen or has a higher height-to-width
        // ratio. On a 1080x1920 screen (ratio about 1.78), a 500x1000 bitmap has ratio 2.0 and is
        // subsampled, while a 1000x1000 one is not.
        if (bitmap == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // URLs ending in .gif or .webp, matched case-sensitively, always use the PhotoView.
        if (url.endsWith(".gif") || url.endsWith(".webp")) {
            return false;
        }

        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        int sWidth = ScreenUtils.getScreenWidth(context);
        int sHeight = ScreenUtils.getScreenHeight(context);

        // Any zero or negative size falls through to false.
        if (bWidth > 0 && bHeight > 0 && sWidth > 0 && sHeight > 0) {
            // For example, an 800x2000 bitmap on a 1920-high screen is subsampled on height alone.
            if (bHeight > sHeight) {
                return true;
            } else {
                float bRadio = bHeight * 1.0f / bWidth;
                float sRadio = sHeight * 1.0f / sWidth;
                if (bRadio > sRadio) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces any earlier listener; pages already built read the field at tap time, so they pick
     * up the change.
     */
    public void setOnImageTapListener(ImageTapListener listener) {
        this.tapListener = listener;
    }

    public interface ImageTapListener {
        void onTap();
    }

    /**
     * 保证图片填满屏幕宽度
     */
    private float calculateMinScale(Context context, Bitmap bitmap) {
        // Every matched case gives screen width over bitmap width: on a 1080 px screen, a 540 px
        // wide image scales by 2.0 and a 2160 px wide one by 0.5.
        if (bitmap == null) {
            return 1.0f;
        }
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        int sWidth = ScreenUtils.getScreenWidth(context);
        int sHeight = ScreenUtils.getScreenHeight(context);

        if (bWidth > 0 && bHeight > 0 && sWidth > 0 && sHeight > 0) {
            if (bWidth > sWidth && bHeight > sHeight) {
                return sWidth * 1.0f / bWidth;
            } else if (bWidth < sWidth && bHeight < sHeight) {
                return sWidth * 1.0f / bWidth;
            } else if (bWidth <= sWidth && bHeight > sHeight) {
                return sWidth * 1.0f / bWidth;
            } else if (bWidth > sWidth && bHeight <= sHeight) {
                return sWidth * 1.0f / bWidth;
            }
        }
        // Reached for any non-positive size, or for a case no branch covers, such as a bitmap
        // narrower than the screen but exactly as tall.
        return 1.0f;
    }

}
