/*
 * Shows a list of GameInfoBean entries in a RecyclerView, one row each. Selected entries get a
 * highlight background, a highlight color and bold text; the rest get a translucent white color
 * and normal weight. A click on a row's root layout goes to the listener with the bound position
 * and bean, and does nothing when no listener is set. The adapter only reads selection state and
 * never changes it.
 */
package com.jallazo.busniess.userdata.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;

import java.util.List;

public class GameItemAdapter extends RecyclerView.Adapter {
    private List<GameInfoBean> items;
    private OnItemClickListener listener;

    public GameItemAdapter(List<GameInfoBean> list) {
        this.items = list;
    }

    @NonNull
    public GameViewHolder createGameViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with no parent means the root's XML layout_* attributes are not applied to the
        // row.
        View v = View.inflate(viewGroup.getContext(), R.layout.game_dialog_item_view, null);
        GameViewHolder innerViewHolder = new GameViewHolder(v);
        return innerViewHolder;
    }

    /**
     * The click handler captures the position from this bind, so a click reports that index until
     * the row is bound again.
     */
    public void bindGameViewHolder(@NonNull GameViewHolder innerViewHolder, int position) {
        GameInfoBean gameInfoBean = items.get(position);
        innerViewHolder.nameView.setText(gameInfoBean.getName());
        if (gameInfoBean.isSelected()) {
            innerViewHolder.layoutRoot.setBackgroundResource(R.drawable.game_dialog_item_selected);
            innerViewHolder.nameView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FEB822));
            innerViewHolder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            innerViewHolder.layoutRoot.setBackgroundResource(R.drawable.game_dialog_item_un_selected);
            // ARGB string with alpha 0xCC, 204 of 255 or about 80% opaque white.
            innerViewHolder.nameView.setTextColor(Color.parseColor("#ccFFFFFF"));
            innerViewHolder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        innerViewHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, gameInfoBean);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createGameViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns GameViewHolder.
        bindGameViewHolder((GameViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, since its size is read here without
        // a check.
        return items.size();
    }

    public class GameViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private LinearLayout layoutRoot;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutRoot = itemView.findViewById(com.m7.imkfsdk.R.id.ll_root);
            nameView = itemView.findViewById(R.id.tv_game_name);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position, GameInfoBean bean);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
