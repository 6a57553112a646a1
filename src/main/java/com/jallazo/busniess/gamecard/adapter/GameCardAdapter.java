/*
 * Shows a list of game cards. Each card has the owner's icon, a nickname that may be under review,
 * up to three title/value rows taken from the card's info list, and an edit button.
 * onCreateViewHolder and onBindViewHolder forward to createCardHolder and bindCardHolder, so every
 * row uses one item layout and one holder type. Taps on the card and on its edit button go to the
 * OnCardActionListener given at construction, along with the bound position and card. setSelf
 * decides whether the edit button shows, and a change appears only on rows bound afterwards.
 */
package com.jallazo.busniess.gamecard.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.jallazo.busniess.gamecard.bean.GameInfoBean;

import java.util.List;

public class GameCardAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The list is stored by reference, so changes the caller makes to it show once the adapter is
     * notified.
     */
    private List<GameCardBean> cards;
    private OnCardActionListener listener;
    private boolean self = true; // 他人的卡片不显示编辑

    public GameCardAdapter(Context context, List<GameCardBean> cards, OnCardActionListener listener) {
        this.context = context;
        this.cards = cards;
        this.listener = listener;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createCardHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCardHolder is the only source of holders for this adapter.
        bindCardHolder((GameCardHolder) holder, position);
    }

    @NonNull
    public GameCardHolder createCardHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.game_card_item, viewGroup, false);
        return new GameCardHolder(itemView);
    }

    public void bindCardHolder(@NonNull GameCardHolder holder, final int position) {
        final GameCardBean cardBean = cards.get(position);
        List<GameInfoBean> infos = cardBean.getInfos();
        if (infos != null) {
            // Caps the rows at three, the number of title/value slots in the layout: five infos
            // show only the first three, while two infos fill slots 1 and 2 and leave slot 3
            // blank.
            int size = 3;
            size = Math.min(infos.size(), size);
            ImageLoader.loadRoundImage(context, holder.iconView, cardBean.getIcon(), DensityUtils.dipToPx(8));
            String nickName;
            // 状态为 "1" 时显示审核中的昵称和审核标签
            if (TextUtils.equals("1", cardBean.getNickNameStatus())) {
                nickName = cardBean.getNickNameExamine();
                holder.reviewTagView.setVisibility(View.VISIBLE);
            } else {
                nickName = cardBean.getNickName();
                holder.reviewTagView.setVisibility(View.GONE);
            }
            holder.nickNameView.setText(nickName);
            // All six slots are blanked first because holders are recycled; without this, a card
            // with fewer infos would keep text from a card bound earlier into the same holder.
            holder.title1View.setText("");
            holder.value1View.setText("");
            holder.title2View.setText("");
            holder.value2View.setText("");
            holder.title3View.setText("");
            holder.value3View.setText("");
            for (int i = 0; i < size; i++) {
                GameInfoBean infoBean = infos.get(i);
                if (i == 0) {
                    holder.title1View.setText(infoBean.getTitle());
                    holder.value1View.setText(infoBean.getName());
                } else if (i == 1) {
                    holder.title2View.setText(infoBean.getTitle());
                    holder.value2View.setText(infoBean.getName());
                } else if (i == 2) {
                    holder.title3View.setText(infoBean.getTitle());
                    holder.value3View.setText(infoBean.getName());
                }
            }
        }
        // Edit visibility and both click handlers are set even when infos is null, so taps still
        // reach the listener.
        holder.editView.setVisibility(self ? View.VISIBLE : View.GONE);
        // The listener receives the position captured at bind time, not a live adapter position.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardEdit(position, cardBean);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardClick(position, cardBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        return cards != null ? cards.size() : 0;
    }

    /**
     * Holds direct references to the views of game_card_item, looked up once per inflated row so
     * binding does no view searches.
     */
    public static class GameCardHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nickNameView;
        private TextView reviewTagView;
        private TextView title1View;
        private TextView value1View;
        private TextView title2View;
        private TextView value2View;
        private TextView title3View;
        private TextView value3View;
        private TextView editView;

        public GameCardHolder(@NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iv_icon);
            nickNameView = itemView.findViewById(R.id.tv_nick_name);
            reviewTagView = itemView.findViewById(R.id.tv_review_tag);

            title1View = itemView.findViewById(R.id.tv_title_1);
            value1View = itemView.findViewById(R.id.tv_value_1);
            title2View = itemView.findViewById(R.id.tv_title_2);
            value2View = itemView.findViewById(R.id.tv_value_2);
            title3View = itemView.findViewById(R.id.tv_title_3);
            value3View = itemView.findViewById(R.id.tv_value_3);

            editView = itemView.findViewById(R.id.tv_edit);
        }
    }

    /**
     * Callback for taps on a whole card (onCardClick) and on its edit button (onCardEdit); both
     * receive the bound position and card.
     */
    public interface OnCardActionListener {
        void onCardClick(int position, GameCardBean cardBean);

        void onCardEdit(int position, GameCardBean cardBean);
    }
}
