package com.jallazo.business.common.view.widget.cycleViewPager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Pages of an InitRecycleViewpager. With more than one item the data repeats many times over, so
 * the pager can go round in both directions; getRealPosition maps a page to its item.
 */
public class RecycleBannerAdapter extends RecyclerView.Adapter<RecycleBannerAdapter.BannerViewHolder> {
    private static final int LOOPS = 2000;

    private int layoutId;
    private List<?> data = Collections.emptyList();
    private InitRecycleViewpager.ItemBinder binder;

    public void setData(int layoutId, List<?> data, InitRecycleViewpager.ItemBinder binder) {
        this.layoutId = layoutId;
        this.data = data == null ? Collections.emptyList() : data;
        this.binder = binder;
        notifyDataSetChanged();
    }

    public int getRealCount() {
        return data.size();
    }

    public int getRealPosition(int position) {
        return data.isEmpty() ? 0 : position % data.size();
    }

    /**
     * The page of item 0 in the middle of the repeated pages.
     */
    public int getStartPosition() {
        return data.size() > 1 ? LOOPS / 2 * data.size() : 0;
    }

    @Override
    public int getItemCount() {
        return data.size() > 1 ? LOOPS * data.size() : data.size();
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // Every page fills the pager.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        if (binder != null) {
            binder.bindItem(holder, holder.itemView, getRealPosition(position), position);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class BannerViewHolder extends ViewHolder {
        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
