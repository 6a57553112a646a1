/*
 * Supplies circular, white-bordered avatars for a strip that repeats its list endlessly once the
 * list grows past a threshold, sizing each avatar square to a fixed item size.
 */
package com.jallazo.busniess.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.image.ImageLoader;

import java.util.List;

public class MayUserAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> userAvatars;
    private int itemSize;
    private int extraHeight;
    private int loopThreshold;

    public MayUserAdapter(Context context, List<String> userAvatars, int itemSize, int extraHeight,int loopThreshold) {
        this.context = context;
        this.userAvatars = userAvatars;
        this.itemSize = itemSize;
        this.extraHeight = extraHeight;
        this.loopThreshold = loopThreshold;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUserHolder((UserHolder) holder, position);
    }

    /**
     * Uses the position as the id, so in looping mode each repeated avatar still gets a distinct
     * id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, and up to loopThreshold avatars are shown once each. More than
        // that reports Integer.MAX_VALUE rows, which bindUserHolder maps back into the list with a
        // modulo.
        if (userAvatars == null) {
            return 0;
        } else if (userAvatars.size() <= loopThreshold) {
            return userAvatars.size();
        }
        // beyond the threshold the list loops endlessly
        return Integer.MAX_VALUE;
    }

    public UserHolder createUserHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's XML layout_ attributes are not applied;
        // bindUserHolder sizes the avatar explicitly instead.
        View view = LayoutInflater.from(context).inflate(R.layout.item_many_user, null);
        return new UserHolder(view);
    }

    public void bindUserHolder(UserHolder holder, int position) {
        // Wraps the position into the list; for example, with 5 avatars, position 12 loads index
        // 2. In non-looping mode the position is already below the size.
        String url = userAvatars.get(position % userAvatars.size());
        ViewGroup.LayoutParams layoutParams = holder.avatarImage.getLayoutParams();
        layoutParams.height = layoutParams.width = itemSize;
        holder.avatarImage.setLayoutParams(layoutParams);
        ImageLoader.loadCircleWithBorder(context, holder.avatarImage, url, R.drawable.default_circle_head, DensityUtil2.dpToPx(1),
                ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
    }

    /**
     * The height of one item plus its extra space; for example, itemSize 40 and extraHeight 8 give
     * 48.
     */
    public int getTotalHeight() {
        return itemSize + extraHeight;
    }

    public static class UserHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;

        public UserHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.avatar);
        }
    }
}
