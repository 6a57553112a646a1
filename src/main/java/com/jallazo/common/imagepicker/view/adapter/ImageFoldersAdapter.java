/*
 * Lists albums in a RecyclerView, each row showing a cover thumbnail, folder name and file count,
 * with a mark on the row at selectedPosition. A tap moves the mark to that row and rebinds every
 * row so the old mark disappears. It then reports the row's position through the registered
 * PermissionCallback's onDenied method.
 */
package com.jallazo.common.imagepicker.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.common.imagepicker.bean.Album;
import com.jallazo.common.imagepicker.callback.PermissionCallback;

import java.util.List;

public class ImageFoldersAdapter extends RecyclerView.Adapter<ImageFoldersAdapter.FolderViewHolder> {
    private LayoutInflater inflater;
    private List<Album> folders;
    /**
     * Index of the marked row, set from the constructor and then by taps; a value outside the list
     * simply marks no row.
     */
    private int selectedPosition;
    private Context context;
    private PermissionCallback itemClickListener;

    public ImageFoldersAdapter(Context context, List<Album> folders, int selected) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.folders = folders;
        this.selectedPosition = selected;
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recyclerview_folder, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, final int position) {
        Album folder = folders.get(position);
        ImageLoader.loadThumbnail(context, holder.coverView, folder.getCoverPath());
        holder.nameView.setText(folder.getFolderName());
        holder.countView.setText(String.valueOf(folder.getFileCount()));

        if (selectedPosition == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }

        // The handler captures the position given at bind time; notifyDataSetChanged rebinds all
        // rows, so each row's handler is replaced with one holding its current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                // The listener is optional; with none set, a tap only moves the mark.
                if (itemClickListener != null) {
                    itemClickListener.onDenied(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null album list shows as empty.
        return folders == null ? 0 : folders.size();
    }

    public void setOnItemClickListener(PermissionCallback listener) {
        itemClickListener = listener;
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView countView;
        ImageView selectedView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_folder_name);
            countView = itemView.findViewById(R.id.tv_img_num);
            selectedView = itemView.findViewById(R.id.iv_folder_selected);
        }
    }
}
