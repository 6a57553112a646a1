/*
 * Shows a row of heart images in a RecyclerView, one per entry in a list of level strings, where
 * each entry picks a full, half or empty heart. Each row inflates the same single-image layout,
 * and the holder caches that image view so binding only swaps its drawable.
 */
package com.jallazo.busniess.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;

import java.util.List;

public class IntimacyHeartAdapter extends RecyclerView.Adapter<IntimacyHeartAdapter.IntimacyHeartHolder> {
    private Context context;
    private List<String> levels;

    public IntimacyHeartAdapter(Context context, List<String> levels) {
        this.context = context;
        this.levels = levels;
    }

    @NonNull
    @Override
    public IntimacyHeartHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.intimacy_heart_item, parent, false);
        IntimacyHeartHolder viewHolder = new IntimacyHeartHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull IntimacyHeartHolder holder, int position) {
        // Only the exact strings "2" (full) and "1" (half) choose a filled heart; any other value,
        // including null, falls through to the empty heart, since TextUtils.equals tolerates null.
        String item = levels.get(position);
        if (TextUtils.equals(item, "2")) {
            holder.heartImage.setImageResource(R.drawable.ic_intimacy_heart_full);
        } else if (TextUtils.equals(item, "1")) {
            holder.heartImage.setImageResource(R.drawable.ic_intimacy_heart_half);
        } else {
            holder.heartImage.setImageResource(R.drawable.ic_intimacy_heart_zero);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no row is bound and levels.get is never reached.
        return levels == null ? 0 : levels.size();
    }

    public static class IntimacyHeartHolder extends RecyclerView.ViewHolder {
        private ImageView heartImage;

        public IntimacyHeartHolder(@NonNull View itemView) {
            super(itemView);
            heartImage = itemView.findViewById(R.id.iv_heart);
        }
    }
}
