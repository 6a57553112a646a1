/*
 * Shows blocked-user entries in a RecyclerView. Every position reports the same view type, and
 * createHolder builds a BlackViewHolder for it and attaches the ItemActionListener. bindViewHolder
 * then hands each holder the context, its BlackInfoBean and its position. The list is kept as the
 * reference passed in, so changes to it show only after the caller notifies the adapter.
 */
package com.jallazo.busniess.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.im.adapter.viewholder.BaseBlackViewHolder;
import com.jallazo.busniess.im.adapter.viewholder.BlackViewHolder;
import com.jallazo.busniess.im.bean.BlackInfoBean;

import java.util.List;

public class BlackListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<BlackInfoBean> blackList;
    private BlackViewHolder.ItemActionListener listener;
    private final int defaultViewType = -1;

    public BlackListAdapter(Context context, List<BlackInfoBean> blackList) {
        this.context = context;
        this.blackList = blackList;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The listener is applied only when a holder is created, so holders made before this call keep
     * whatever they had; set it before the list is first shown.
     */
    public void setListener(BlackViewHolder.ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return defaultViewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Whatever viewType arrives, the null check below still yields a BlackViewHolder, so the
     * return is never null.
     */
    public BaseBlackViewHolder createHolder(ViewGroup parent, int viewType) {
        BlackViewHolder holder = null;
        switch (viewType) {
            case defaultViewType:
                holder = BlackViewHolder.create(inflater, parent);
            default:
                break;
        }
        if (null == holder) {
            holder = BlackViewHolder.create(inflater, parent);
        }
        if (listener != null) {
            holder.setListener(listener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseBlackViewHolder) holder, position);
    }

    public void bindViewHolder(BaseBlackViewHolder holder, int position) {
        holder.bind(context, blackList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind, and no blackList.get, is attempted.
        return blackList == null ? 0 : blackList.size();
    }
}
