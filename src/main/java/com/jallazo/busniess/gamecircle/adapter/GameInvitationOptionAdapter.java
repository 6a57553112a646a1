/*
 * Renders selectable text options as bordered labels and reports taps to a listener. bindOption
 * styles each label from the option's isSelect flag: the selected border drawable and highlight
 * text colour when it is set, the normal border and dark text otherwise. The adapter never changes
 * the flags itself. A tap therefore restyles rows only after whoever handles it updates the flags
 * and notifies the adapter.
 */
package com.jallazo.busniess.gamecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.gamecard.listener.OnItemSelectListener;
import com.jallazo.busniess.gamecircle.bean.GameCircleOptionBean;

import java.util.List;

public class GameInvitationOptionAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * May be null, in which case taps are ignored.
     */
    private OnItemSelectListener<GameCircleOptionBean> listener;
    private List<GameCircleOptionBean> options;

    public GameInvitationOptionAdapter(Context context, List<GameCircleOptionBean> options, OnItemSelectListener<GameCircleOptionBean> listener) {
        this.context = context;
        this.options = options;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public GameInvitationHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached here; RecyclerView adds the inflated row to its parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.game_invitation_item, parent, false);
        return new GameInvitationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindOption((GameInvitationHolder) holder, position);
    }

    /**
     * Both branches set background and text colour, so a recycled holder never keeps the previous
     * option's style.
     */
    public void bindOption(@NonNull GameInvitationHolder holder, final int position) {
        final GameCircleOptionBean option = options.get(position);
        holder.nameView.setText(option.getName());
        if (option.isSelect()) {
            holder.nameView.setBackgroundResource(R.drawable.radius_8_fed322_border);
            holder.nameView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FEB822));
        } else {
            holder.nameView.setBackgroundResource(R.drawable.radius_8_d1d1d1_border);
            holder.nameView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_222222));
        }
        // A new listener replaces the old one on every bind, and the position it reports is the
        // one from this bind.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelect(position, option);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null options list shows no rows.
        return options == null ? 0 : options.size();
    }

    public static class GameInvitationHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public GameInvitationHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

}
