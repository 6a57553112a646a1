/*
 * Lists quick-reply phrases under the input bar. Each row renders its phrase through
 * EmojiTextHelper. A tap passes that row's QuickMsgInfo to the OnQuickMsgSelectedListener given at
 * construction. Both the list and the listener are final fields assigned in the constructor.
 */
package com.jallazo.busniess.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.face.EmojiTextHelper;
import com.jallazo.busniess.im.menu.QuickMsgFragment;

import java.util.List;

/**
 * 输入栏快捷话术适配器
 */
public class InputQuickMsgAdapter extends RecyclerView.Adapter {
    private final List<QuickMsgInfo> quickMsgs;
    private final QuickMsgFragment.OnQuickMsgSelectedListener listener;

    public InputQuickMsgAdapter(List<QuickMsgInfo> quickMsgs, QuickMsgFragment.OnQuickMsgSelectedListener listener) {
        this.quickMsgs = quickMsgs;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public QuickMsgHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_input_quick_msg, parent, false);
        return new QuickMsgHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((QuickMsgHolder) holder, position);
    }

    /**
     * The item is captured at bind time, so a tap reports the phrase shown in that row; with a
     * null listener, taps do nothing.
     */
    public void bindViewHolder(QuickMsgHolder holder, int position) {
        QuickMsgInfo quickMsg = quickMsgs.get(position);
        EmojiTextHelper.setEmojiText(holder.msgText, quickMsg.getText(), false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuickMsgSelected(quickMsg);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return quickMsgs == null ? 0 : quickMsgs.size();
    }

    public static class QuickMsgHolder extends RecyclerView.ViewHolder {
        private final TextView msgText;

        public QuickMsgHolder(@NonNull View itemView) {
            super(itemView);
            // The text view id is taken from the svglibrary resources rather than the app's own R.
            msgText = itemView.findViewById(com.svglibrary.R.id.tv_msg);
        }
    }
}
