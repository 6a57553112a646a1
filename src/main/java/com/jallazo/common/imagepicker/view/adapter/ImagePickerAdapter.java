/*
 * Binds MediaFile entries to square grid cells, loads each thumbnail, and keeps its own
 * selectedFiles list that the check icon toggles. A tap on the cell body is passed to
 * OnItemActionListener.onItemClick with the position. A tap on the check icon adds or removes the
 * file by path, up to maxSelect, then reports the new count through onSelectCountChanged. When the
 * cap is reached, unselected cells are drawn with a translucent white filter. The files list is
 * held by reference, so the owner refills it and calls notifyDataSetChanged; setData and
 * clearSelection replace the selection and rebind every cell.
 */
package com.jallazo.common.imagepicker.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.common.imagepicker.view.widget.SquareImageView;
import com.jallazo.common.imagepicker.view.widget.SquareRelativeLayout;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference: the pagers change this same list and then notify the adapter, so the
     * adapter never sees a copy.
     */
    private List<MediaFile> files;
    /**
     * Upper bound on selectedFiles.size(); reaching it also turns on dimming of unselected cells
     * in bindItem.
     */
    private int maxSelect;
    /**
     * When true, the check icon is hidden on every cell, so the only way to act on a file is the
     * cell tap.
     */
    private boolean showCamera;
    private OnItemActionListener listener;

    /**
     * Selected files, matched by path rather than by object identity. getSelectedFiles returns
     * this list itself, so callers see later changes and can change it.
     */
    private ArrayList<MediaFile> selectedFiles = new ArrayList<>();

    public ImagePickerAdapter(Activity activity, List<MediaFile> files, int maxSelect, boolean showCamera) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.files = files;
        this.maxSelect = maxSelect;
        this.showCamera = showCamera;
    }

    @Override
    public int getItemCount() {
        if (files == null)
            return 0;
        return files.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only holder factory and it ignores viewType.
        bindItem((ItemViewHolder) holder, position);
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recyclerview_image, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * The click listeners capture the position and the MediaFile as they were at bind time, so a
     * cell must be rebound after the list changes to report the right item.
     */
    public void bindItem(final ItemViewHolder holder, final int position) {
        final MediaFile mediaFile = files.get(position);

        loadThumbnail(holder, mediaFile);

        // 点击图片。选中 或者 打开预览界面
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position);
            }
        });

        // 控制勾的显示与隐藏
        if (showCamera || mediaFile.getType() == 3 || mediaFile.getType() == 2){
            // Hidden in camera mode, for type 3 (the camera placeholder that ImagePickerPager
            // inserts) and for type 2 entries, which show a duration view instead.
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }else {
            holder.checkIcon.setVisibility(View.VISIBLE);
        }

        // 控制 duration 时间的显示与隐藏
        if (mediaFile.getType() == 2) {
            holder.durationView.setVisibility(View.VISIBLE);
        } else {
            holder.durationView.setVisibility(View.GONE);
        }

        // Example: with maxSelect 9 and 9 selected, every unselected cell gets a 0xb3 alpha
        // (179/255) white filter; with 8 selected, no cell is dimmed. Every branch sets the filter
        // because a recycled holder keeps the one from its previous bind.
        if (selectedFiles.size() >= maxSelect) {
            if (mediaFile.isSelected()) {
                holder.thumbnail.setColorFilter(null);
            } else {
                holder.thumbnail.setColorFilter(Color.parseColor("#b3ffffff"));
            }
        } else {
            holder.thumbnail.setColorFilter(null);
        }

        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Files larger than 100 * 1024 * 1024 = 104,857,600 bytes are refused with a toast
                // before any state changes.
                if(mediaFile.getSize() > 100 * 1024 * 1024){
                    ToastUtils.showToast("图片大于10M");
                    return;
                }

                String mediaPath = mediaFile.getPath();

                // Toggle by path: a match is removed and its flag cleared; otherwise the file is
                // appended only while under the cap. Because matching uses the path, a different
                // MediaFile object for the same file still counts as already selected.
                boolean added = true;
                for (Iterator<MediaFile> iterator = selectedFiles.iterator(); iterator.hasNext();){
                    MediaFile item = iterator.next();
                    if (item.getPath().equals(mediaPath)) {
                        added = false;
                        iterator.remove();
                        mediaFile.setSelected(false);
                        break;
                    }
                }

                if (added){
                    if (selectedFiles.size() < maxSelect) {
                        mediaFile.setSelected(true);
                        selectedFiles.add(mediaFile);
                    } else {
                        ToastUtils.showToast("最多可选择" + maxSelect + "张图片");
                    }
                }

                // Only this holder's icon is refreshed here; dimming of the other cells changes
                // only if the owner rebinds after onSelectCountChanged, which ImagePickerPager
                // does.
                updateCheckState(holder, mediaPath);

                // Also fires when the cap blocked the add, with the count unchanged.
                if (listener != null)
                    listener.onSelectCountChanged(selectedFiles.size());
            }
        });
    }

    /**
     * Types 1 and 2 sync the check icon and load the image from its path. Type 3 shows the camera
     * drawable and leaves the icon as it was. Any other type leaves the cell exactly as the
     * recycled holder had it.
     */
    private void loadThumbnail(ItemViewHolder holder, MediaFile mediaFile) {
        switch (mediaFile.getType()) {
            case 1:
            case 2:
                updateCheckState(holder, mediaFile.getPath());
                ImageLoader.loadImage(activity, holder.thumbnail, mediaFile.getPath());
                break;
            case 3:
                holder.thumbnail.setImageResource(R.drawable.take_pic_icon);
                break;
            default:
                break;
        }
    }

    /**
     * Checked state is read from selectedFiles through containsPath, not from
     * MediaFile.isSelected.
     */
    private void updateCheckState(ItemViewHolder holder, String mediaPath) {
        if (containsPath(mediaPath)) {
            holder.checkIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_image_checked));
        } else {
            holder.checkIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_image_check));
        }
    }

    /**
     * Caches the four child views of one cell and forces the cell to a fixed square size.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        SquareImageView thumbnail;
        ImageView checkIcon;
        SquareRelativeLayout itemLayout;
        TextView durationView;

        ItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = (SquareImageView) itemView.findViewById(R.id.iv_item_image);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_item_check);
            itemLayout = (SquareRelativeLayout) itemView.findViewById(R.id.item_layout);
            durationView = itemView.findViewById(R.id.duration);

            // The cell side is one third of the screen width after 34dp is taken off. Example: on
            // a 1080px screen where 34dp is 102px, (1080 - 102) / 3 = 326px.
            int screenW = ScreenUtils.getScreenWidth(AppContext.getContext());
            int h = (screenW - DensityUtils.dipToPx(34)) / 3;
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(h, h));
        }
    }

    /**
     * Linear scan over the selection; TextUtils.equals also counts two null paths as equal.
     */
    private boolean containsPath(String path) {
        for (int i = 0; i < selectedFiles.size(); i++) {
            if (TextUtils.equals(selectedFiles.get(i).getPath(), path)) {
                return true;
            }
        }
        return false;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole selection with list, for example the list returned from the preview
     * screen. It then rebinds every cell and reports the new count.
     */
    public void setData(List<MediaFile> list) {
        selectedFiles.clear();
        selectedFiles.addAll(list);
        notifyDataSetChanged();
        if (listener != null)
            listener.onSelectCountChanged(selectedFiles.size());
    }

    /**
     * Empties the selection and rebinds without calling onSelectCountChanged, so the listener is
     * not told that the count dropped to zero.
     */
    public void clearSelection() {
        selectedFiles.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live selection list, not a copy.
     */
    public ArrayList<MediaFile> getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * onSelectCountChanged runs after each check-icon tap and after setData; onItemClick runs on
     * taps on the cell body.
     */
    public interface OnItemActionListener {
        void onSelectCountChanged(int count);

        void onItemClick(View view, int position);
    }
}
