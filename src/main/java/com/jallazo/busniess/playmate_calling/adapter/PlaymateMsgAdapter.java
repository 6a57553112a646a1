/*
 * A RecyclerView adapter that renders chat messages. Each item's view type is its message's sort
 * index. createMsgHolder maps that index to a holder class and layout. Binding casts the item to
 * ChatMessage and delegates to the holder's bindMessage with its position.
 */
package com.jallazo.busniess.playmate_calling.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.chatroom.chat.diffutils.BaseDiffAdapter;
import com.jallazo.busniess.chatroom.chat.holder.ChatBaseMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatCommonTipsMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatGameCardPlaymateMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatGiftPlaymateMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatTextPlaymateMsgHolder;
import com.jallazo.busniess.im.message2.ChatMessage;

public class PlaymateMsgAdapter extends BaseDiffAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only returns holders built by
        // createMsgHolder, all of which are ChatBaseMsgHolder.
        bindMsgHolder((ChatBaseMsgHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMsgHolder(parent, viewType);
    }

    public ChatBaseMsgHolder createMsgHolder(@NonNull ViewGroup parent, int viewType) {
        ChatBaseMsgHolder baseMsgHolder;
        // Sort indices 108 and 111 share the common tips holder, 102 uses the gift holder, 113
        // uses the game card holder, and any other value falls back to the text holder. For
        // example, a message with sort index 102 gets ChatGiftPlaymateMsgHolder inflated from the
        // text message layout.
        switch (viewType) {
            case 108:
            case 111:
                baseMsgHolder = ChatCommonTipsMsgHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_chat_common_tips_msg, parent, false));
                break;
            case 102:
                baseMsgHolder = ChatGiftPlaymateMsgHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playmate_chat_text_msg, parent, false));
                break;
            case 113:
                baseMsgHolder = ChatGameCardPlaymateMsgHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playmate_chat_game_card_msg, parent, false));
                break;
            default:
                baseMsgHolder = ChatTextPlaymateMsgHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playmate_chat_text_msg, parent, false));
                break;
        }
        return baseMsgHolder;
    }

    public void bindMsgHolder(ChatBaseMsgHolder holder, int position) {
        holder.bindMessage((ChatMessage) getItem(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be a ChatMessage, or this cast throws ClassCastException. The returned
        // index drives the switch in createMsgHolder.
        ChatMessage data = (ChatMessage) getItem(position);
        return data.getSortIndex();
    }

}
