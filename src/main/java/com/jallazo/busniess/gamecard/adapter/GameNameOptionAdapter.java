/*
 * Shows game choices as icon-and-name cells and reports which one is tapped. Each bound cell loads
 * the card's icon through ImageLoader and sets its name. On a tap it passes the bound position and
 * card to the ResultCallback, and does nothing if that callback is null. GameNameTypeAdapter
 * builds one of these per section, over a list that the section's holder refills.
 */
package com.jallazo.busniess.gamecard.adapter;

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
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.callback.ResultCallback;

import java.util.List;

/** 游戏名称选项列表 */
public class GameNameOptionAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Stored by reference, so refilling this list and notifying the adapter changes what is shown.
     */
    private List<GameCardBean> cards;
    private ResultCallback<GameCardBean> listener;

    public GameNameOptionAdapter(Context context, List<GameCardBean> cards, ResultCallback<GameCardBean> listener) {
        this.context = context;
        this.cards = cards;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The cast holds because createHolder always builds a GameNameHolder.
        bindHolder((GameNameHolder) holder, i);
    }

    @NonNull
    public GameNameHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_name_item, viewGroup, false);
        return new GameNameHolder(view);
    }

    public void bindHolder(@NonNull GameNameHolder holder, final int position) {
        final GameCardBean cardBean = cards.get(position);
        ImageLoader.loadRoundImage(context, holder.iconView, cardBean.getIcon(), DensityUtils.dipToPx(8));
        holder.nameView.setText(cardBean.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResult(position, cardBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cells.
        return cards != null ? cards.size() : 0;
    }

    public static class GameNameHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;

        public GameNameHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
