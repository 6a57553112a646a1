/*
 * Lists game info options by name and marks the one matching a chosen option. Binding compares
 * each option's name with selectedInfo. A match gets the highlighted border and orange text, and
 * every other option gets the grey border and dark text. When no named selection is set, the row's
 * style is left as it was. A tap highlights the tapped row at once and reports its position and
 * bean through the ResultCallback.
 */
package com.jallazo.busniess.gamecard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.gamecard.callback.ResultCallback;

import java.util.List;

public class GameInfoOptionAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<GameInfoBean> infos;
    private ResultCallback<GameInfoBean> listener;
    private GameInfoBean selectedInfo; // 已选择的信息

    public GameInfoOptionAdapter(Context context, List<GameInfoBean> infos, ResultCallback<GameInfoBean> listener) {
        this.context = context;
        this.infos = infos;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindHolder((GameInfoHolder) holder, i);
    }

    @NonNull
    public GameInfoHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_info_item,viewGroup,false);
        return new GameInfoHolder(view);
    }

    public void bindHolder(@NonNull final GameInfoHolder holder, final int position) {
        final GameInfoBean bean = infos.get(position);
        holder.nameView.setText(bean.getName());
        // Matching is by name only, so two options with the same name both show as selected.
        if (selectedInfo != null && !TextUtils.isEmpty(selectedInfo.getName())) {
            if (TextUtils.equals(selectedInfo.getName(), bean.getName())) {
                holder.itemView.setBackgroundResource(R.drawable.radius_16_fed322_border);
                holder.nameView.setTextColor(ResourceUtils.parseColor("#FEB822"));
            } else {
                holder.itemView.setBackgroundResource(R.drawable.radius_16_d1d1d1_border);
                holder.nameView.setTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_111111));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped row is restyled here; other rows change only when they are bound
                // again.
                holder.itemView.setBackgroundResource(R.drawable.radius_16_fed322_border);
                holder.nameView.setTextColor(ResourceUtils.parseColor("#FEB822"));
                if (listener != null) {
                    listener.onResult(position, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return infos != null ? infos.size() : 0;
    }

    /** 设置已选择的信息，用于高亮显示对应的选项 */
    public void setSelectedInfo(GameInfoBean selectedInfo) {
        // No refresh is triggered here; the new highlight shows once rows are rebound, for example
        // after notifyDataSetChanged.
        this.selectedInfo = selectedInfo;
    }

    public static class GameInfoHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        public GameInfoHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
