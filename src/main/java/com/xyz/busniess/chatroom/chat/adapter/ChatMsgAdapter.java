/*
 * Maps each chat message to a holder class by using the message's item type as the RecyclerView
 * view type. getItemViewType reads msg.getItemType(), createHolder inflates a layout for that
 * type, and bindHolder casts the holder back by the same type, so the two switches must list the
 * same cases. Types 100, 101, 102, 103, 105 and 106 each get their own holder. Any other value,
 * including 104, falls to the plain text holder. Because it extends the raw BaseDiffAdapter, items
 * come back as the erased type and are cast to ChatMessage.
 */
package com.xyz.busniess.chatroom.chat.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.busniess.chatroom.chat.diffutils.BaseDiffAdapter;
import com.xyz.busniess.chatroom.chat.holder.ChatBaseMsgHolder;
import com.xyz.busniess.chatroom.chat.holder.ChatDownSeatMsgHolder;
import com.xyz.busniess.chatroom.chat.holder.ChatGiftMsgHolder;
import com.xyz.busniess.chatroom.chat.holder.ChatInformsMsgHolder;
import com.xyz.busniess.chatroom.chat.holder.ChatJoinRoomMsgHolder;
import com.xyz.busniess.chatroom.chat.holder.ChatPowerMsgHolder;
import com.xyz.busniess.chatroom.chat.holder.ChatTextAtMsgHolder;
import com.xyz.busniess.chatroom.chat.holder.ChatTextMsgHolder;
import com.xyz.busniess.im.model.message.ChatMessage;
import com.xyz.wocwoc.R;

public class ChatMsgAdapter extends BaseDiffAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only holders built by createHolder,
        // all of them typed as ChatBaseMsgHolder.
        bindHolder((ChatBaseMsgHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChatBaseMsgHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        ChatBaseMsgHolder holder;
        // The gift (102), @-text (103) and default holders share item_live_chat_text_msg and
        // differ only in how they bind.
        switch (viewType) {
            case 100:
                holder = ChatJoinRoomMsgHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_chat_join_room_msg, parent, false));
                break;
            case 101:
                holder = ChatInformsMsgHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_chat_informs_msg, parent, false));
                break;
            case 102:
                holder = ChatGiftMsgHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_chat_text_msg, parent, false));
                break;
            case 103:
                holder = ChatTextAtMsgHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_chat_text_msg, parent, false));
                break;
            case 105:
                holder = ChatDownSeatMsgHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_chat_down_seat_msg, parent, false));
                break;
            case 106:
                holder = ChatPowerMsgHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_chat_power_msg, parent, false));
                break;
            default:
                holder = ChatTextMsgHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_chat_text_msg, parent, false));
                break;
        }

        return holder;
    }

    public void bindHolder(ChatBaseMsgHolder holder, int position) {
        // getItem returns null for an out-of-range position, and ChatBaseMsgHolder.bind calls
        // msg.getJson() with no check, so position must be one the adapter currently holds.
        ChatMessage msg = (ChatMessage) getItem(position);
        // Switches on the holder's own view type, fixed when it was created, so each cast matches
        // the class that createHolder chose for that type.
        switch (holder.getItemViewType()) {
            case 100:
                ((ChatJoinRoomMsgHolder) holder).bind(msg, position);
                break;
            case 101:
                ((ChatInformsMsgHolder) holder).bind(msg, position);
                break;
            case 102:
                ((ChatGiftMsgHolder) holder).bind(msg, position);
                break;
            case 103:
                ((ChatTextAtMsgHolder) holder).bind(msg, position);
                break;
            case 105:
                ((ChatDownSeatMsgHolder) holder).bind(msg, position);
                break;
            case 106:
                ((ChatPowerMsgHolder) holder).bind(msg, position);
                break;
            default:
                ((ChatTextMsgHolder) holder).bind(msg, position);
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The message's item type becomes the view type directly. This relies on RecyclerView
        // passing only positions below getItemCount, because getItem returns null otherwise.
        ChatMessage msg = (ChatMessage) getItem(position);
        return msg.getItemType();
    }

}
