/*
 * Shows one full-size preview page per MediaFile: it loads the image from the file's path and
 * passes taps on the image to a single OnPreviewClickListener. Each page's root view is its key
 * and is removed again in destroyItem. getItemPosition returns POSITION_NONE, so any
 * notifyDataSetChanged rebuilds every page.
 */
package com.jallazo.common.imagepicker.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.common.imagepicker.bean.MediaFile;

import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {

    private Activity activity;
    private List<MediaFile> files;
    private LayoutInflater inflater;
    private OnPreviewClickListener listener;

    public ImagePreviewAdapter(Activity activity, List<MediaFile> mediaFileList) {
        this.activity = activity;
        this.files = mediaFileList;
        // The inflater comes from the activity, so pages inflate with the activity's theme.
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (files == null)
            return 0;
        return files.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page key is the root view that instantiateItem returns, so comparing identity is
        // enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_image_preview, container, false);
        ImageView imageView = view.findViewById(R.id.image_view);
        // The path is fixed when the page is built. The listener field is read at click time, so
        // setting it after pages exist still takes effect.
        final String path = files.get(position).getPath();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick();
                }
            }
        });
        ImageLoader.loadPreviewImage(activity, imageView, path);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void setOnPreviewClickListener(OnPreviewClickListener listener) {
        this.listener = listener;
    }

    public interface OnPreviewClickListener {
        void onImageClick();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every page as gone, so notifyDataSetChanged destroys and recreates all pages from
        // the current files.
        return POSITION_NONE;
    }
}
