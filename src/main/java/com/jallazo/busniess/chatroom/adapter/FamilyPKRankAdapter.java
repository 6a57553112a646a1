/*
 * Shows the family PK ranking. Each row has an avatar with a head frame, a nickname, a PK value,
 * and either a rank number or a crown. The adapter only hands each bean and its position to
 * TxRankTopListHolder.bind. All view lookups and the rank display rules are inside the holder.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.chatroom.bean.FamilyPKRankBean;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;

import java.util.List;

/**
 * 家族PK排行
 */
public class FamilyPKRankAdapter extends RecyclerView.Adapter<FamilyPKRankAdapter.TxRankTopListHolder> {
    private List<FamilyPKRankBean> rankList;

    public interface RankActionListener {
    }


    public FamilyPKRankAdapter(String roomFamilyId, List<FamilyPKRankBean> list, RankActionListener listener) {
        this.rankList = list;
    }

    @NonNull
    @Override
    public TxRankTopListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return TxRankTopListHolder.createHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull final TxRankTopListHolder holder, final int position) {
        // The list order is the display order. The rank shown comes from the bean's sortNo, not
        // from this position.
        holder.bind(rankList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so onBindViewHolder is never called
        // on a missing list.
        if (rankList == null || rankList.isEmpty()) {
            return 0;
        }
        return rankList.size();
    }

    public static class TxRankTopListHolder extends RecyclerView.ViewHolder {
        private TextView rankNumText;
        private HeadFrameView avatarFrame;
        private ImageView crownIcon;
        private TextView nickText;
        private TextView pkValueText;

        private Context context;

        public TxRankTopListHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            rankNumText = itemView.findViewById(R.id.tv_rank_num);
            avatarFrame = itemView.findViewById(R.id.iv_avatar);
            crownIcon = itemView.findViewById(R.id.iv_crown);
            nickText = itemView.findViewById(R.id.tv_nick);
            pkValueText = itemView.findViewById(R.id.tv_pk_value);
        }

        /**
         * Static factory, so that onCreateViewHolder only passes a Context. The row layout is
         * inflated without a parent.
         */
        public static TxRankTopListHolder createHolder(Context context) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_family_pk_rank, null);
            return new TxRankTopListHolder(itemView);
        }

        /**
         * Sets the shared fields first, and then chooses between the crown and the number by
         * sortNo. Holders are reused, so both views get their visibility set again on every bind.
         */
        public void bind(FamilyPKRankBean bean, int position) {
            // Loads the avatar together with its decoration frame, using the size argument shown.
            avatarFrame.setData(bean.getHeadImage(), bean.getPropHeadFrame(), 46);
            // Joining with an empty string makes the number into text, so setText does not take it
            // as a resource id.
            rankNumText.setText("" + bean.getSortNo());
            nickText.setText(bean.getNickName());
            pkValueText.setText(bean.getPkValue());

            // Ranks 1, 2 and 3 hide the number and show gold, silver and copper crowns. Rank 4 and
            // above, and also 0 or negative values, show the plain number and no crown.
            if (bean.getSortNo() == 1) {
                crownIcon.setVisibility(View.VISIBLE);
                rankNumText.setVisibility(View.GONE);
                crownIcon.setImageResource(R.drawable.live_rank_crown_gold);
            } else if (bean.getSortNo() == 2) {
                crownIcon.setVisibility(View.VISIBLE);
                rankNumText.setVisibility(View.GONE);
                crownIcon.setImageResource(R.drawable.live_rank_crown_slive);
            } else if (bean.getSortNo() == 3) {
                crownIcon.setVisibility(View.VISIBLE);
                rankNumText.setVisibility(View.GONE);
                crownIcon.setImageResource(R.drawable.live_rank_crown_copper);
            } else {
                crownIcon.setVisibility(View.GONE);
                rankNumText.setVisibility(View.VISIBLE);
            }
        }
    }

}
