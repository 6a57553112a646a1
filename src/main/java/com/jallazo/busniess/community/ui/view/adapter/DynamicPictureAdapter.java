/*
 * Lays out and binds a grid or single tile of a dynamic's pictures, each tile showing a cover
 * image and a tag for GIFs. Tile size is fixed when a holder is created, and it depends on how
 * many images the list holds. Binding loads the cover and sets a click handler. The handler passes
 * the clicked URL, the 1-based position, the total and a Bundle with the whole list to the
 * listener.
 */
package com.jallazo.busniess.community.ui.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.common.imagepicker.bean.ImageInfo;
import com.jallazo.common.view.widget.RoundCornerImageView;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 动态图片列表
 */
public class DynamicPictureAdapter extends RecyclerView.Adapter<DynamicPictureAdapter.ImageViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private int screenWidth;
    /**
     * Side length of a square tile when the list holds more than one image; the caller computes
     * it.
     */
    private int itemSize; // Item尺寸
    private List<ImageInfo> images;
    private OnImageClickListener listener;
    /**
     * Caps on a single image's tile, so a very wide or very tall picture cannot grow without
     * limit.
     */
    public static final int maxWidth = DensityUtil2.dp2px(280);
    public static final int maxHeight = DensityUtil2.dp2px(218);

    public DynamicPictureAdapter(Context context, List<ImageInfo> images, int itemSize, OnImageClickListener listener) {
        this.context = context;
        this.images = images;
        this.itemSize = itemSize;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    /**
     * The size is computed from the adapter's shared images list when the holder is built, not
     * when it is bound. Every holder of one adapter therefore gets the same box, so a changed list
     * needs a new adapter to be resized.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root;
        private RoundCornerImageView image;
        private TextView gifTips;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_content);
            gifTips = itemView.findViewById(R.id.tv_gif_tips);
            root = itemView.findViewById(R.id.rl_root_view);
            int radius = DensityUtil2.dp2px(3);
            // Only the first two of the eight radius values are non-zero, so only one corner pair
            // of the tag is rounded, by 3dp.
            gifTips.setBackground(DrawableUtils.createDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.community_gif_bg),
                    new float[] {radius,radius,0,0,0,0,0,0},255));
            ViewGroup.LayoutParams params = root.getLayoutParams();
            // RecyclerView only creates holders when getItemCount is above zero, so images is
            // non-null here.
            if (images.size() == 1) {
                float ratio = DynamicFormatter.parseRatio(images.get(0).getRatio());
                // Wide picture: the height is fixed at 125dp and the width follows the ratio. For
                // example, ratio 2 gives 250dp and ratio 4 gives 500dp, which is capped to 280dp.
                if (ratio > 1) {
                    params.height = DensityUtil2.dp2px(125);
                    params.width = Math.min((int)(params.height * ratio), maxWidth);
                } else if (ratio < 1 && ratio > 0) {
                    params.width = DensityUtil2.dp2px(180);
                    params.height  = Math.min((int)(params.width / ratio), maxHeight);
                } else {
                    params.width = screenWidth - DensityUtil2.dp2px(195);
                    params.height = params.width * 1;
                }
            } else if (images.size() == 2 || images.size() == 4) {
                params.width = itemSize;
                params.height = itemSize;
            } else {
                params.width = itemSize;
                params.height = itemSize;
            }
            root.setLayoutParams(params);
        }
    }

    @NonNull
    @Override
    public DynamicPictureAdapter.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.item_dynamic_picture, parent, false);
        return new ImageViewHolder(root);
    }


    @Override
    public void onBindViewHolder(@NonNull final DynamicPictureAdapter.ImageViewHolder holder, final int position) {
        // position is captured in the click handler, so a click reports the index this row had
        // when it was last bound.
        final ImageInfo imageInfo = images.get(position);
        if (imageInfo.isGif()) {
            holder.gifTips.setVisibility(View.VISIBLE);
        } else {
            holder.gifTips.setVisibility(View.GONE);
        }
        // getCover is loaded for display, while the click reports getUrl, so the thumbnail and the
        // opened image can differ.
        ImageLoader.loadImage(context, holder.image, imageInfo.getCover());
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The whole list and the 0-based index travel in the Bundle, while the listener's
                // string arguments are 1-based. Index 0 of 3 gives "1" and "3".
                bundle.putSerializable("image_list", (Serializable) images);
                bundle.putSerializable("image_index", position);
                if (listener != null) {
                    listener.onImageClick(imageInfo.getUrl(), String.valueOf(position + 1), String.valueOf(images.size()), bundle);
                }
            }
        });
    }

    /**
     * 图片点击
     */
    public interface OnImageClickListener{

        void onImageClick(String url, String position, String total, Bundle bundle);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no holders are created and the constructor above never
        // reads a null list.
        return images == null ? 0 : images.size();
    }
}
