/*
 * Fills a grid of equal-width tag cells from a caller-owned list and keeps at most one tag
 * selected by clicks. Selection is held in two places. Each bean's selected flag drives the colors
 * drawn in bindHolder, and selectedIndex remembers the last clicked position so its flag can be
 * cleared on the next click. A click repaints its own cell at once, tells the optional listener,
 * moves the selection and then rebinds every cell with notifyDataSetChanged.
 */
package com.jallazo.busniess.intimatefriend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendTagBean;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局Adapter
 */
public class IntimateFlexAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this list with its argument, so the adapter reads and changes the
     * caller's list and its beans directly.
     */
    private List<IntimateFriendTagBean> tags = new ArrayList<>();
    private Context context;
    /**
     * Position of the last clicked tag. It stays -1 until the first click, so no earlier flag is
     * cleared on that click.
     */
    private int selectedIndex = -1;

    private OnTagSelectedListener tagSelectedListener;

    public IntimateFlexAdapter(Context context, List<IntimateFriendTagBean> tags) {
        this.context = context;
        this.tags = tags;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((FlexboxAdapterHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }


    public FlexboxAdapterHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend_tag, viewGroup, false);
        return new FlexboxAdapterHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    public void bindHolder(@NonNull FlexboxAdapterHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.tagView.getLayoutParams();
        // Fits three cells per row after 32dp is taken twice from the screen width, and the
        // integer division drops any remainder. For example, a 1080px screen at density 3 gives
        // (1080 - 96 - 96) / 3 = 296px.
        layoutParams.width = (ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(32) - DensityUtil.dip2px(32))/3;

        final IntimateFriendTagBean tagBean = tags.get(position);
        holder.tagView.setText(tagBean.getTag());
        // Colors are taken from the bean's flag on every bind, so a recycled holder is repainted
        // instead of keeping the previous tag's look.
        holder.tagView.setTextColor(Color.parseColor(tagBean.isSelected() ? "" : ""));
        GradientDrawable selectBg = DrawableUtils.createStrokeDrawable(tagBean.isSelected() ? "" : "", !tagBean.isSelected() ? "" : "", DensityUtil.dip2px(19), DensityUtil.dip2px(0.5f));
        holder.tagView.setBackground(selectBg);

        holder.tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tagBean.setSelected(true);
                // Repaints this cell before the full rebind so the new selection shows at once.
                holder.tagView.setTextColor(Color.parseColor(tagBean.isSelected() ? "" : ""));
                GradientDrawable selectBg = DrawableUtils.createStrokeDrawable(tagBean.isSelected() ? "" : "", !tagBean.isSelected() ? "" : "", DensityUtil.dip2px(19), DensityUtil.dip2px(0.5f));
                holder.tagView.setBackground(selectBg);
                // The listener runs before the previously selected bean is cleared, so while it
                // runs that bean still reports selected.
                if (tagSelectedListener != null) {
                    tagSelectedListener.onTagSelected(tagBean);
                }
                // The range check skips clearing when nothing has been clicked yet or the list has
                // shrunk below the stored index.
                if(selectedIndex > -1 && selectedIndex < tags.size()) {
                    tags.get(selectedIndex).setSelected(false);
                }
                // position is the value captured at bind time. notifyDataSetChanged below rebinds
                // all cells, which sets new listeners with current positions.
                tags.get(position).setSelected(true);
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
    }


    public class FlexboxAdapterHolder extends RecyclerView.ViewHolder {
        private final TextView tagView;

        public FlexboxAdapterHolder(@NonNull View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tv_tag);
        }
    }

    public void setOnTagSelectedListener(OnTagSelectedListener tagSelectedListener) {
        this.tagSelectedListener = tagSelectedListener;
    }

    public interface OnTagSelectedListener {
        void onTagSelected(IntimateFriendTagBean tagBean);
    }

}
