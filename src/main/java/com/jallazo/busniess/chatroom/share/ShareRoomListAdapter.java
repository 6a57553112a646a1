/*
 * Adapter for the share list: it reads rows from the list passed to its constructor and forwards
 * row taps to a listener set later. The list is kept by reference, so the owner mutates it and
 * calls notifyDataSetChanged to update the rows.
 */
package com.jallazo.busniess.chatroom.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.lib.common.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareRoomListAdapter extends RecyclerView.Adapter<ShareRoomHolder> {
    private List<ConversationInfo> items = new ArrayList<>();
    private ValueCallback<ConversationInfo> itemClickListener;

    public ShareRoomListAdapter(List<ConversationInfo> conversationInfos) {
        this.items = conversationInfos;
    }

    @NonNull
    @Override
    public ShareRoomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ShareRoomHolder.create(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareRoomHolder holder, int position) {
        final ConversationInfo conversation = items.get(position);
        //绑定数据
        holder.bind(conversation, position);

        // Set after bind, so it replaces the holder's own empty listener; the conversation is
        // captured at bind time, so a tap reports the entry that row was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtils.canClick rejects are dropped before reaching the listener.
                if (!ClickUtils.canClick()) {
                    return;
                }
                // The listener is read when the tap happens, so one set after binding still
                // receives it; with none set, taps do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onResult(conversation);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(ValueCallback<ConversationInfo> callback) {
        itemClickListener = callback;
    }
}
