/*
 * Shows the KTV sound effect modes as a single-choice list, where each row has a cover image and a
 * name. onBindViewHolder draws each row from the check flag on its KtvSoundEffectMode. A tap
 * changes those flags on the shared list, redraws the list and then reports the chosen mode
 * through SoundEffectListener. The list the caller passes in is the selection state, so the caller
 * sees every flag change.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.chatroom.bean.KtvSoundEffectMode;

import java.util.List;

/**
 * ktv音效选择列表
 */
public class AudioKtvSoundEffectAdapter extends RecyclerView.Adapter<AudioKtvSoundEffectAdapter.SoundEffectViewHolder> {

    /**
     * The caller's list is kept as it is, not copied; the check flags set by a click are written
     * straight into it.
     */
    private final List<KtvSoundEffectMode> effectModes;
    private String sceneTag;

    /**
     * Callback for a tapped mode. It runs after the flags have been updated and the list has been
     * redrawn.
     */
    public interface SoundEffectListener {
        void onSelected(KtvSoundEffectMode mode);
    }

    private SoundEffectListener listener;

    public void setListener(SoundEffectListener listener) {
        this.listener = listener;
    }

    public AudioKtvSoundEffectAdapter(List<KtvSoundEffectMode> list, String sceneTag) {
        this.effectModes = list;
        this.sceneTag = sceneTag;

    }

    @NonNull
    @Override
    public SoundEffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound_effect_layout, parent, false);
        return new SoundEffectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SoundEffectViewHolder holder, int position) {
        KtvSoundEffectMode mode = effectModes.get(position);
        holder.coverImage.setImageResource(mode.getSoundEffectCover());
        holder.nameText.setText(mode.getSoundEffectName());
        // Checked rows use a lighter name colour than unchecked rows.
        holder.nameText.setTextColor(Color.parseColor(mode.isCheck() ? "#CEDEFF" : "#767E9E"));
        if (mode.isCheck()) {
            holder.maskView.setVisibility(View.VISIBLE);
            // With SRC_ATOP, a fully transparent tint leaves the checked cover unchanged and the
            // mask view stays visible.
            ColorFilter colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    0x00000000,
                    BlendModeCompat.SRC_ATOP
            );
            holder.coverImage.setColorFilter(colorFilter);
        } else {
            holder.maskView.setVisibility(View.INVISIBLE);
            // A translucent black tint drawn with SRC_ATOP dims only the opaque pixels of an
            // unchecked cover, and the mask view is hidden.
            ColorFilter colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    0x4d000000,
                    BlendModeCompat.SRC_ATOP
            );
            holder.coverImage.setColorFilter(colorFilter);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing, and the selection does not change
                // either.
                if (listener != null) {
                    // Clearing every flag first keeps exactly one mode checked. For example, with
                    // four modes and index 0 checked, a tap on index 2 leaves only index 2
                    // checked.
                    for (int i = 0; i < getItemCount(); i++) {
                        effectModes.get(i).setCheck(false);
                    }
                    mode.setCheck(true);
                    // A full refresh is needed because the row that was checked before can be
                    // anywhere in the list.
                    notifyDataSetChanged();
                    listener.onSelected(mode);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return effectModes.size();
    }

    public static class SoundEffectViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final ImageView coverImage;
        private final View maskView;

        public SoundEffectViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvEffectName);
            coverImage = itemView.findViewById(R.id.ivAvatar);
            maskView = itemView.findViewById(R.id.ivMask);
        }
    }
}
