/*
 * Shows a list of photo albums over a backdrop view, both taken from an inflated layout. The list
 * gets a white background with the last four of its eight radius values set to 10dp. The list
 * stays empty until setFolders receives a non-empty album list. setFolders copies the albums,
 * builds a new adapter for them and sends one callback to two places: the adapter's item clicks,
 * and taps on the backdrop, which call onGranted.
 */
package com.jallazo.common.imagepicker.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.common.imagepicker.callback.PermissionCallback;
import com.jallazo.common.imagepicker.bean.Album;
import com.jallazo.common.imagepicker.view.adapter.ImageFoldersAdapter;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderWindow extends LinearLayout {

    private Context context;
    private ImageFoldersAdapter adapter;
    /**
     * Owned backing list for the adapter; setFolders clears and refills it, so later changes to
     * the caller's list are not seen here.
     */
    private List<Album> folders = new ArrayList<>();
    private RecyclerView folderList;
    private View outsideBg;

    public ImageFolderWindow(Context context) {
        super(context);
        init(context);
    }

    public ImageFolderWindow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageFolderWindow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_window_image_folders, this);
        outsideBg = findViewById(R.id.outside_bg);
        folderList = (RecyclerView) findViewById(R.id.recyclerView_folder);
        folderList.setLayoutManager(new LinearLayoutManager(this.context));
        // The radius array starts with four zeros followed by four 10dp values, converted to
        // pixels through DensityUtils; 255 is passed as the final argument.
        folderList.setBackground(DrawableUtils.roundedDrawable(ResourceUtils.getColor(com.svglibrary.R.color.white), new float[]{0, 0, 0, 0, DensityUtils.dipToPx(10), DensityUtils.dipToPx(10), DensityUtils.dipToPx(10), DensityUtils.dipToPx(10)}, 255));
    }

    public void setFolders(List<Album> folders, PermissionCallback callback) {
        // On null or empty input nothing changes, so the previous albums, adapter and backdrop
        // listener stay in place.
        if (folders == null || folders.isEmpty()) {
            return;
        }
        this.folders.clear();
        this.folders.addAll(folders);
        // Each call builds a fresh adapter over the shared list instead of reusing the previous
        // one.
        adapter = new ImageFoldersAdapter(context, this.folders, 0);
        adapter.setOnItemClickListener(callback);
        folderList.setAdapter(adapter);
        // Setting a listener makes the backdrop clickable; with a null callback a tap is consumed
        // but calls nothing.
        outsideBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onGranted();
                }
            }
        });
    }

}
