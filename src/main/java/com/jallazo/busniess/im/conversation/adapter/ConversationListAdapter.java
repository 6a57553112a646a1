/*
 * Shows a list of conversations in a RecyclerView where every row, whatever its view type, uses
 * the same ConversationCommonHolder. onCreateViewHolder and onBindViewHolder just forward to
 * createCommonHolder and bindCommonHolder. The adapter keeps the caller's list itself, not a copy,
 * so the caller must report any change to that list through the adapter's notify methods.
 */
package com.jallazo.busniess.im.conversation.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.conversation.holder.ConversationCommonHolder;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter {

    private List<ConversationInfo> conversationInfos = new ArrayList<>();
    private String targetId;
    private boolean showStatus;

    /**
     * Leaves targetId null and showStatus false, which are the display options passed to every
     * holder at bind time.
     */
    public ConversationListAdapter(List<ConversationInfo> infos) {
        conversationInfos = infos;
    }

    public ConversationListAdapter(List<ConversationInfo> infos, String id, boolean showStatus) {
        conversationInfos = infos;
        this.targetId = id;
        this.showStatus = showStatus;
    }

    @NonNull
    public ConversationCommonHolder createCommonHolder(@NonNull ViewGroup parent, int viewType) {
        return ConversationCommonHolder.create(LayoutInflater.from(parent.getContext()), parent);
    }

    /**
     * Display options are set again on each bind because RecyclerView reuses holders that earlier
     * rows may have set up.
     */
    public void bindCommonHolder(@NonNull ConversationCommonHolder holder, int position) {
        holder.setDisplayOptions(targetId, showStatus);
        holder.bind(conversationInfos.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCommonHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindCommonHolder((ConversationCommonHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return conversationInfos.size();
    }
}
