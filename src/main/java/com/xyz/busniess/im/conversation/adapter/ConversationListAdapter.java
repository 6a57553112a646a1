package com.xyz.busniess.im.conversation.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.busniess.im.conversation.bean.ConversationInfo;
import com.xyz.busniess.im.conversation.holder.ConversationCommonHolder;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter {

    private List<ConversationInfo> conversations = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ConversationCommonHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ConversationListAdapter(List<ConversationInfo> conversations) {
        this.conversations = conversations;
    }

    @NonNull
    public ConversationCommonHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return ConversationCommonHolder.create(LayoutInflater.from(parent.getContext()), parent);
    }

    public void bindHolder(@NonNull ConversationCommonHolder holder, int position) {
        holder.bind(conversations.get(position), position);
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

}
