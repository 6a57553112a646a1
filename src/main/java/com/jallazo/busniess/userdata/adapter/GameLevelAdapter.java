/*
 * Renders a list of GameLevelBean items as rows that show each level's name, styled as selected or
 * unselected from the bean's selected flag. Row clicks go to an optional LevelClickListener with
 * the row position and the bean. The adapter keeps the list reference it is given, so a caller
 * changes selection on the beans and then notifies the adapter so that bound rows are restyled.
 */
package com.jallazo.busniess.userdata.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.userdata.listener.LevelClickListener;
import com.jallazo.busniess.userdata.bean.GameLevelBean;

import java.util.List;

public class GameLevelAdapter extends RecyclerView.Adapter<GameLevelAdapter.GameViewHolder>{

    private List<GameLevelBean> levels;
    private LevelClickListener clickListener;

    public void setClickListener(LevelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public GameLevelAdapter(List<GameLevelBean> levels) {
        this.levels = levels;
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout_ attributes declared on the item layout's
        // root view.
        return new GameViewHolder(View.inflate(parent.getContext(), R.layout.game_level_item_view,null));
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        GameLevelBean level = levels.get(position);
        holder.nameText.setText(level.getName());
        // Both branches set the background, text color and typeface because holders are recycled;
        // a property left out of one branch would keep the value from the previous item.
        if (level.isSelected()){
            holder.rootLayout.setBackgroundResource(R.drawable.game_green_8_shape);
            holder.nameText.setTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_FEB822));
            holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else {
            holder.nameText.setTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_111111));
            holder.rootLayout.setBackgroundResource(R.drawable.game_gray_8_shape);
            holder.nameText.setTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.black));
            holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // A fresh listener is attached on every bind and replaces the one from the holder's
        // previous item; the position it reports is the one at bind time.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onLevelClick(position,level);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    public class GameViewHolder extends RecyclerView.ViewHolder{

        private TextView nameText;
        private LinearLayout rootLayout;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout  = itemView.findViewById(com.svglibrary.R.id.ll_root);
            nameText = itemView.findViewById(R.id.tv_game_name);
        }
    }
}
