/*
 * Common base for chat message rows: it keeps the row's root view and context, the owning adapter
 * and message, and the two listeners that subclasses call back into, and offers empty lifecycle
 * hooks to override.
 */
package com.xyz.busniess.im.layout.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.busniess.im.adapter.CustomMessageListAdapter;
import com.xyz.busniess.im.message.CustomMessageLayout;
import com.xyz.busniess.im.model.entity.ChatMessage;

public abstract class CustomMessageBaseHolder extends RecyclerView.ViewHolder {

    protected Context context;
    protected View rootView;
    public CustomMessageListAdapter adapter;
    public ChatMessage message;

    protected CustomMessageLayout.OnItemActionListener itemListener;
    protected CustomMessageLayout.OnActionListener actionListener;

    public void setMessage(ChatMessage message) { this.message=message; }

    public CustomMessageBaseHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        context = itemView.getContext();
    }

    /**
     * The adapter is cast on assignment, so passing any adapter other than
     * CustomMessageListAdapter throws ClassCastException.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = (CustomMessageListAdapter) adapter;
    }

    public abstract void bindData(ChatMessage data, int position);

    /**
     * The recycle, attach and detach hooks do nothing by default; subclasses override only those
     * they need.
     */
    public void onRecycle() {
    }

    public void onAttach() {

    }

    public void onDetach() {

    }

    public void setItemListener(CustomMessageLayout.OnItemActionListener listener) {
        this.itemListener = listener;
    }

    public void setOnActionListener(CustomMessageLayout.OnActionListener listener) {
        this.actionListener = listener;
    }
}
