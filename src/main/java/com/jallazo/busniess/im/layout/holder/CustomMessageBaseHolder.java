/*
 * Base RecyclerView holder for chat rows: it keeps the item view, its context, the owning adapter,
 * click and long-click listeners and the bound message, and leaves bindData to subclasses. The
 * attach, detach and recycle hooks do nothing unless overridden.
 */
package com.jallazo.busniess.im.layout.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.im.adapter.CustomMessageListAdapter;
import com.jallazo.busniess.im.message.CustomMessageLayout;
import com.jallazo.busniess.im.message2.ChatMessage;

public abstract class CustomMessageBaseHolder extends RecyclerView.ViewHolder {
    /**
     * Shadows RecyclerView.ViewHolder's own itemView; the constructor points both, and rootView,
     * at the same view.
     */
    protected View itemView;
    public View rootView;
    protected Context context;
    protected CustomMessageLayout.OnItemLongClickListener longClickListener;
    protected CustomMessageLayout.OnItemClickListener clickListener;
    public CustomMessageListAdapter adapter;

    public ChatMessage message;

    public void setMessage(ChatMessage message) {
        this.message = message;
    }

    public CustomMessageBaseHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.rootView = itemView;
        this.context = itemView.getContext();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The cast means any adapter other than a CustomMessageListAdapter throws
        // ClassCastException.
        this.adapter = ((CustomMessageListAdapter)adapter);
    }

    public void onAttached() {

    }

    public void onDetached() {

    }

    public void onRecycled() {

    }

    public void setLongClickListener(CustomMessageLayout.OnItemLongClickListener lis) {
        longClickListener = lis;
    }

    public void setClickListener(CustomMessageLayout.OnItemClickListener lis) {
        clickListener = lis;
    }

    public abstract void bindData(ChatMessage msg, int position);
}
