/*
 * Renders chat messages in a RecyclerView, picking a holder class and layout from each message's
 * sort index. getItemViewType returns that index. onCreateViewHolder passes it to createHolder,
 * which maps it to a holder subclass and inflates the matching layout. onBindViewHolder passes the
 * holder to bindHolder, which casts it back using the same index and calls bindMessage with the
 * item at that position. The two switch statements must map each index to the same class, or the
 * cast in bindHolder throws ClassCastException.
 */
package com.jallazo.busniess.chatroom.chat.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.chatroom.chat.diffutils.BaseDiffAdapter;
import com.jallazo.busniess.chatroom.chat.holder.ChatBaseMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatCommonTipsMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatDownSeatMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatGiftMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatHtmlLinkMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatInformsMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatJoinRoomMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatPowerMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatTextAtMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatTextMsgHolder;
import com.jallazo.busniess.im.message2.ChatMessage;

public class ChatMsgAdapter extends BaseDiffAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder built by createHolder extends ChatBaseMsgHolder, so this cast holds for
        // holders this adapter created.
        bindHolder((ChatBaseMsgHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChatBaseMsgHolder holder = createHolder(parent, viewType);
        return holder;
    }

    public ChatBaseMsgHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        ChatBaseMsgHolder holder;
        // Types 102, 103 and the default all inflate the same text-message layout, but each gets
        // its own holder class.
        switch (viewType) {
            case 100:
                holder = ChatJoinRoomMsgHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_chat_join_room_msg, parent, false));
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
            case 107:
                holder = ChatHtmlLinkMsgHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_chat_html_link_msg, parent, false));
                break;
            case 108:
                holder = ChatCommonTipsMsgHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_chat_common_tips_msg, parent, false));
                break;
            // Java matches case labels before default wherever default sits, so 101 still reaches
            // ChatInformsMsgHolder below; any other value, such as 104 or 0, falls back to
            // ChatTextMsgHolder.
            default:
                holder = ChatTextMsgHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_chat_text_msg, parent, false));
                break;
            case 101:
                holder = ChatInformsMsgHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_chat_informs_msg, parent, false));
                break;
        }
        return holder;
    }

    public void bindHolder(ChatBaseMsgHolder holder, int position) {
        ChatMessage msgInfo = (ChatMessage) getItem(position);
        // Uses the type the holder was created with, not a fresh read of the message, so the cast
        // always matches the class createHolder built.
        switch (holder.getItemViewType()) {
            case 100:
                ((ChatJoinRoomMsgHolder) holder).bindMessage(msgInfo, position);
                break;
            case 102:
                ((ChatGiftMsgHolder) holder).bindMessage(msgInfo, position);
                break;
            case 103:
                ((ChatTextAtMsgHolder) holder).bindMessage(msgInfo, position);
                break;
            case 105:
                ((ChatDownSeatMsgHolder) holder).bindMessage(msgInfo, position);
                break;
            case 106:
                ((ChatPowerMsgHolder) holder).bindMessage(msgInfo, position);
                break;
            case 107:
                ((ChatHtmlLinkMsgHolder) holder).bindMessage(msgInfo, position);
                break;
            case 108:
                ((ChatCommonTipsMsgHolder) holder).bindMessage(msgInfo, position);
                break;
            default:
                ((ChatTextMsgHolder) holder).bindMessage(msgInfo, position);
                break;
            case 101:
                ((ChatInformsMsgHolder) holder).bindMessage(msgInfo, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getItem returns null for a position outside 0..size-1, so this call needs an in-range
        // position or it throws NullPointerException.
        ChatMessage message = (ChatMessage) getItem(position);
        return message.getSortIndex();
    }
}
