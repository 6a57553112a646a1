/*
 * Video page of the picker: it loads all videos off the UI thread into albums and shows the first
 * album's videos in a three-column grid through a shared ImagePickerAdapter. A tap chooses a
 * single clip once duration and size checks pass, and the clip is stored in selectedVideos,
 * separate from the adapter's check-icon selection. getSelectFileList prefers selectedVideos and
 * falls back to the adapter's list, and clearSelection empties both.
 */
package com.jallazo.common.imagepicker.view.pager;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.common.imagepicker.bean.Album;
import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.common.imagepicker.loader.AlbumBuilder;
import com.jallazo.common.imagepicker.loader.VideoQuery;
import com.jallazo.common.imagepicker.utils.GridNormalDividerItemDecoration;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;
import com.jallazo.common.imagepicker.view.adapter.ImagePickerAdapter;
import com.jallazo.lib.common.utils.BackgroundExecutor;
import com.jallazo.lib.common.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoPickerPager extends BasePickerPager {

    private Activity activity;
    private int maxSelect;
    /**
     * Byte limit for one clip; zero or less switches to the default limits of 100 * 1024 * 1024
     * bytes and 30 s.
     */
    private int maxSize;
    private ImagePickerActivity.SelectionListener listener;

    /**
     * Shared by reference with the adapter; refilled only in onFinished.
     */
    private List<MediaFile> videos = new ArrayList<>();
    private List<Album> albums = new ArrayList<>();
    private int currentAlbumIndex = 0;
    /**
     * Holds at most one clip, replaced on each accepted tap.
     */
    private ArrayList<MediaFile> selectedVideos = new ArrayList<>();

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ImagePickerAdapter adapter;

    public VideoPickerPager(FragmentActivity activity, int maxSelect, int maxSize, ImagePickerActivity.SelectionListener listener) {
        super(activity);
        this.activity = activity;
        this.maxSelect = maxSelect;
        this.maxSize = maxSize;
        this.listener = listener;
        // Type 2 marks this pager for callers of getType.
        this.type = 2;

        initView();
    }

    private void initView() {
        inflate(activity, R.layout.page_image_pick, this);
        recyclerView = findViewById(R.id.recyclerView);

        layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridNormalDividerItemDecoration(3, DensityUtils.dipToPx(7)));
        // Passing false keeps check icons visible for other types; the adapter still hides them on
        // type 2 entries.
        adapter = new ImagePickerAdapter(activity, videos, maxSelect, false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemActionListener(new ImagePickerAdapter.OnItemActionListener() {
            @Override
            public void onSelectCountChanged(int count) {
                // Only forwards the count; unlike the image pager, it does not rebind the grid.
                if (listener != null)
                    listener.onCountChanged(count);
            }

            @Override
            public void onItemClick(View v, int position) {
                if(!ClickUtils.canClick()){
                    return;
                }
                // A tap validates the clip, and each rejection shows a toast and returns; a valid clip becomes the selection.
                // Durations are in milliseconds.
                MediaFile mediaFile = videos.get(position);
                // Example: a 4,999 ms clip is refused and a 5,000 ms clip passes this check.
                if (mediaFile.getDuration() < 5000) {
                    ToastUtils.showToast("视频过短");
                    return;
                }

                // Example with maxSize 0: a 60 MB clip of 25,000 ms passes, while a 40,000 ms clip
                // fails the 30 * 1000 limit. With a positive maxSize, duration has no upper bound.
                if (maxSize > 0) {
                    if (mediaFile.getSize() > maxSize) {
                        ToastUtils.showToast("视频过大，超出最大限制");
                        return;
                    }
                } else {
                    if (mediaFile.getSize() > 100 * 1024 * 1024 || mediaFile.getDuration() > 30 * 1000) {
                        ToastUtils.showToast("超过30s或大于100M");
                        return;
                    }
                }
                // The accepted clip replaces any earlier one; no cell's look changes, since the
                // adapter's selection is not touched.
                selectedVideos.clear();
                selectedVideos.add(mediaFile);
                if (listener != null)
                    listener.onCountChanged(selectedVideos.size());
            }
        });
    }

    @Override
    public void onFinished() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<Album> videoAlbums = new ArrayList<>();
                List<Album> albums = getVideo();
                if (albums != null) {
                    videoAlbums.addAll(albums);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When no album comes back, the lists keep their previous contents. Albums
                        // are reported only from onPageShow, not here.
                        ArrayList<MediaFile> files = null;
                        if (videoAlbums.size() > 0) {
                            VideoPickerPager.this.albums.clear();
                            VideoPickerPager.this.albums.addAll(videoAlbums);
                            files = VideoPickerPager.this.albums.get(0).getFiles();
                        }
                        if (files != null) {
                            VideoPickerPager.this.videos.clear();
                            VideoPickerPager.this.videos.addAll(files);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    private List<Album> getVideo() {
        VideoQuery videoQuery = new VideoQuery(activity);
        return AlbumBuilder.buildAlbums(videoQuery.queryAll());
    }

    @Override
    public void clearSelection() {
        // Empties both the tap selection and the adapter's check-icon selection.
        selectedVideos.clear();
        adapter.clearSelection();
    }

    @Override
    public ArrayList<MediaFile> getSelectFileList() {
        // Returns a copy of selectedVideos when it is not empty; otherwise returns the adapter's
        // live list.
        if (!selectedVideos.isEmpty())
            return new ArrayList<>(selectedVideos);
        return adapter.getSelectedFiles();
    }

    @Override
    public void onPageShow(boolean isShow) {
        // As in the image pager, isShow is not checked before the albums and current index are
        // reported.
        super.onPageShow(isShow);
        if (listener != null)
            listener.onFolderListLoaded(albums, currentAlbumIndex);
    }
}
