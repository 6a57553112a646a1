/*
 * Shows the media picked for a new post as square tiles in a three-across grid, along with an add
 * tile. Each MediaFile's type picks how its tile looks: a plain photo, a photo with a video badge,
 * or the add-photo icon with no close button. Tile and close-button clicks are passed to the
 * OnPhotoActionListener as the holder's current adapter position, so the host owns the list and
 * performs the add and remove actions.
 */
package com.jallazo.busniess.community.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.List;

public class PublishPhotoAdapter extends RecyclerView.Adapter<PublishPhotoAdapter.PhotoViewHolder> {

    private List<MediaFile> photos;
    private OnPhotoActionListener listener;
    private Context context;

    public PublishPhotoAdapter(Context context, List<MediaFile> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setListener(OnPhotoActionListener listener) {
        this.listener = listener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_pic_item, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        String path = photos.get(position).getPath();
        int type = photos.get(position).getType();

        // Type 2 differs from type 1 only by the video badge. Type 4 draws the add icon and hides
        // the close button, so delete cannot be triggered on it. Any other type changes nothing,
        // so the tile keeps the visibility and image from an earlier bind.
        switch (type) {
            case 1:
                holder.videoIcon.setVisibility(View.GONE);
                holder.closeButton.setVisibility(View.VISIBLE);
                ImageLoader.loadPhoto(context, holder.photoView, path);
                break;
            case 2:
                holder.videoIcon.setVisibility(View.VISIBLE);
                holder.closeButton.setVisibility(View.VISIBLE);
                ImageLoader.loadPhoto(context, holder.photoView, path);
                break;
            case 4:
                //加号可以点击
                holder.videoIcon.setVisibility(View.GONE);
                holder.closeButton.setVisibility(View.GONE);
                holder.photoView.setImageResource(R.drawable.icon_add_userphoto);
                break;
        }

        // The position is read at click time with getAdapterPosition instead of capturing
        // position, so it stays correct after items are inserted or removed; it can be
        // RecyclerView.NO_POSITION (-1) if the holder was removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPhotoClick(holder.getAdapterPosition());
                }
            }
        });

        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (photos == null) {
            return 0;
        }
        return photos.size();
    }

    /**
     * Ids equal positions, so an item's id changes whenever items before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView photoView;
        ImageView closeButton;
        ImageView videoIcon;
        int size;

        /**
         * Each tile is sized once, when it is created, to a square that is one third of the screen
         * width after removing twice DensityUtil2.dp(24). For example, on a 1080-pixel-wide screen
         * where dp(24) returns 72, size is (1080 - 144) / 3 = 312, giving a 312×312 tile.
         */
        PhotoViewHolder(View itemView) {
            super(itemView);
            initViews();
            int margin = DensityUtil2.dp(24);
            size = (ScreenUtils.getScreenWidth(AppContext.getContext()) - margin * 2) / 3;
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        }

        private void initViews() {
            closeButton = itemView.findViewById(R.id.im_close);
            photoView = itemView.findViewById(R.id.iv_userphoto_id);
            videoIcon = itemView.findViewById(R.id.im_video);
        }
    }

    /**
     * positions are adapter positions as described above; the host must update its list and notify
     * the adapter itself.
     */
    public interface OnPhotoActionListener {
        void onPhotoClick(int position);

        void onDeleteClick(int position);
    }
}
