/*
 * Shows a user's album photos in a RecyclerView as square cells. An entry of type 1 is drawn as an
 * add-photo tile, and every other entry loads its picture URL and may show a review-status
 * overlay. The list is created empty and owned by the adapter; callers fill it through getPhotos
 * and must then notify the adapter. Each cell stores its position in its tag at bind time, and the
 * click and long-click listeners, attached once per holder, read that tag to report the position.
 */
package com.jallazo.busniess.mine.view.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;

import java.util.ArrayList;
import java.util.List;

public class UserPhotoAdapter extends RecyclerView.Adapter<UserPhotoAdapter.PhotoViewHolder> {

    private Context context;
    private OnPhotoClickListener listener;
    /**
     * Starts empty and is never replaced, so the reference returned by getPhotos stays valid for
     * the adapter's whole life.
     */
    private List<UserProfileBean.UserAlbumBean> photos = new ArrayList<>();

    /**
     * Cell edge length in pixels. A value of 0 means wrap content instead of a fixed square.
     */
    private int itemSize;

    public UserPhotoAdapter(Context context, OnPhotoClickListener listener, int itemSize) {
        this.context = context;
        this.listener = listener;
        this.itemSize = itemSize;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.rcv_urerphoto_list_item, parent, false), itemSize);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        // The click listeners read this tag, so it must be set on every bind for a recycled cell
        // to report its current position.
        holder.itemView.setTag(position);

        // A type-1 entry is the add tile. It shows a fixed icon and hides the mask and status text
        // that a recycled photo cell may have left visible.
        if (photos.get(position).getType() == 1) {
            holder.image.setImageResource(R.drawable.icon_user_detail_add);
            holder.mask.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
        } else {
            UserProfileBean.UserAlbumBean bean = photos.get(position);
            if (bean != null) {
                String imageUrl = bean.getPicUrl();
                String picstatus = bean.getPicStatus();//图片审核状态（0：审核不通过、1：审核中）
                ImageLoader.loadImageWithPlaceholder(context,
                        holder.image,
                        imageUrl, R.drawable.default_circle_head);
                // Status "0" shows the not_pass text and "1" shows the under_review text, each
                // over the mask. Any other value, including null, hides both the mask and the
                // text.
                if (TextUtils.equals("0", picstatus)){
                    holder.mask.setVisibility(View.VISIBLE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(ResourceUtils.getString(R.string.not_pass));
                } else if (TextUtils.equals("1", picstatus)){
                    holder.mask.setVisibility(View.VISIBLE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(ResourceUtils.getString(R.string.under_review));
                } else {
                    holder.mask.setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @NonNull
    public List<UserProfileBean.UserAlbumBean> getPhotos() {
        // Returns the live list, not a copy, so edits made through it change what the adapter
        // shows after a notify call.
        return photos;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id. It only matters when stable ids are enabled.
        return position;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View mask;
        private TextView statusText;

        PhotoViewHolder(View itemView, int size) {
            super(itemView);
            initViews();
            // A non-zero size gives a size-by-size square; for example, 300 gives a 300 x 300 px
            // cell.
            if (0 !=size) {
                itemView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
            } else {
                itemView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        private void initViews() {
            image = (ImageView) itemView.findViewById(R.id.iv_userphoto_id);
            mask = itemView.findViewById(R.id.view_mask);
            statusText = itemView.findViewById(R.id.tv_status);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The cast unboxes the Integer tag set in onBindViewHolder. The listener is
                    // called without a check, so it must be non-null.
                    listener.onItemClick(v,(int)v.getTag());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(v,(int)v.getTag());
                    // Returning true consumes the long press, so a normal click does not also fire
                    // after it.
                    return true;
                }
            });
        }
    }

    public interface OnPhotoClickListener {
        void onItemClick(View view, int pos);
        void onItemLongClick(View view, int pos);
    }
}
