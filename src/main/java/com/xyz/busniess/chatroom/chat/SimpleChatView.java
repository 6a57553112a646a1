/*
 * A FrameLayout that inflates the chat_room_view layout, sets the item animator timings of its
 * fading RecyclerView, and forwards chat operations to a MessageBufferManager bound to that list.
 * startChat must run first. Until it does, and again after release, addMessage, setBufferTime and
 * stopChat do nothing, getMessageData returns an empty list and getAdapterData returns null.
 * startChat releases any previous buffer before creating a new one, so a later call starts fresh
 * on the same RecyclerView.
 */
package com.xyz.busniess.chatroom.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.busniess.chatroom.chat.diffutils.BaseDiffAdapter;
import com.xyz.busniess.chatroom.chat.holder.ChatBaseMsgHolder;
import com.xyz.busniess.chatroom.chat.widget.VerticalFadingRecyclerView;
import com.xyz.busniess.im.model.message.ChatMessage;
import com.xyz.wocwoc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息接收类
 */
public class SimpleChatView<T extends ChatMessage, V extends BaseDiffAdapter<ChatMessage, ChatBaseMsgHolder>>
        extends FrameLayout {

    private VerticalFadingRecyclerView recyclerView;
    private MessageBufferManager<T> messageBuffer;

    public SimpleChatView(Context context) {
        super(context);
        initView();
    }

    public SimpleChatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleChatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.chat_room_view, this);

        recyclerView = findViewById(R.id.recyclerMsgView);

        // If the layout's RecyclerView has no animator, a DefaultItemAnimator is installed. Either
        // way, adds and removes take 100 ms, and changes and moves take 200 ms.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator == null) {
            DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
            defaultItemAnimator.setAddDuration(100);
            defaultItemAnimator.setChangeDuration(200);
            defaultItemAnimator.setMoveDuration(200);
            defaultItemAnimator.setRemoveDuration(100);
            recyclerView.setItemAnimator(defaultItemAnimator);
        } else {
            itemAnimator.setAddDuration(100);
            itemAnimator.setChangeDuration(200);
            itemAnimator.setMoveDuration(200);
            itemAnimator.setRemoveDuration(100);
        }
    }

    /**
     * 开始聊天：载入数据
     */
    public void startChat(String roomId) {
        // Releasing the old buffer first means that two startChat calls in a row leave only one
        // live buffer, and both are bound to the same recyclerView.
        if (messageBuffer != null) {
            messageBuffer.release();
        }
        messageBuffer = new MessageBufferManager<>(recyclerView);
        messageBuffer.start(roomId);
    }

    public void addMessage(ChatMessage message) {
        if (messageBuffer != null) {
            messageBuffer.add(message);
        }
    }

    public List<ChatMessage> getMessageData() {
        List<ChatMessage> list = new ArrayList<>();
        try {
            if (messageBuffer != null) {
                if (messageBuffer.getData().size() > 0) {
                    // Copies at most the last 30 buffered messages into a new list. For example,
                    // 45 messages give subList(15, 45), which is indices 15 to 44. Any exception
                    // is printed and the list is returned as built so far.
                    list.addAll(messageBuffer.getData().size() > 30 ? messageBuffer.getData().subList(messageBuffer.getData().size() - 30, messageBuffer.getData().size()) : messageBuffer.getData());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Unlike getMessageData, this returns the buffer's own list rather than a copy. It returns
     * null before startChat or after release.
     */
    public List<ChatMessage> getAdapterData() {
        if (messageBuffer != null) {
            return messageBuffer.getData();
        }
        return null;
    }

    /**
     * 结束聊天
     */
    public void stopChat() {
        // stopChat keeps the buffer object, so addMessage still reaches it afterwards. Only
        // release sets the field to null.
        if (messageBuffer != null) {
            messageBuffer.stop();
        }
    }

    /**
     * Takes effect only after startChat. A value set earlier is dropped, and each new startChat
     * creates a buffer that has not received it.
     */
    public void setBufferTime(@IntRange(from = 0) int timeMill) {
        if (messageBuffer != null) {
            messageBuffer.setBufferTime(timeMill);
        }
    }

    public void release() {
        if (messageBuffer != null) {
            messageBuffer.release();
            messageBuffer = null;
        }
    }
}
