/*
 * A FrameLayout that inflates the chat list layout, prepares its item animator, and hands the list
 * to a ChatListManager created for each room. bindRoom must come first. Until then, and after
 * release, message, scroll and delay calls do nothing, and getAdapterData returns null. Messages
 * added here pass through the manager's buffer rather than reaching the adapter at once.
 */
package com.jallazo.busniess.chatroom.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.chatroom.chat.diffutils.BaseDiffAdapter;
import com.jallazo.busniess.chatroom.chat.holder.ChatBaseMsgHolder;
import com.jallazo.busniess.chatroom.chat.widget.VerticalFadingRecyclerView;
import com.jallazo.busniess.im.message2.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class SimpleChatView<T extends ChatMessage, V extends BaseDiffAdapter<ChatMessage, ChatBaseMsgHolder>> extends FrameLayout {

    private ChatListManager<T> presenter;
    private VerticalFadingRecyclerView recyclerView;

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

        // ChatListManager.setAnimationEnabled reads the animator without a null check, so one is
        // installed here, with the same 100, 200, 200 and 100 ms durations that method restores.
        RecyclerView.ItemAnimator defaultAnimator = recyclerView.getItemAnimator();
        if (defaultAnimator == null) {
            defaultAnimator = new DefaultItemAnimator();
            defaultAnimator.setAddDuration(100);
            defaultAnimator.setChangeDuration(200);
            defaultAnimator.setMoveDuration(200);
            defaultAnimator.setRemoveDuration(100);
            recyclerView.setItemAnimator(defaultAnimator);
        } else {
            defaultAnimator.setAddDuration(100);
            defaultAnimator.setChangeDuration(200);
            defaultAnimator.setMoveDuration(200);
            defaultAnimator.setRemoveDuration(100);
        }
    }

    /**
     * 绑定房间
     * @param roomId 房间号
     */
    public void bindRoom(String roomId) {
        // The previous manager's queue and scroll listener are released before a new manager takes
        // over the same RecyclerView.
        if (presenter != null)
            presenter.releaseBuffer();
        presenter = new ChatListManager<>(recyclerView);
        presenter.setupList(roomId);
    }

    /**
     * 添加消息
     * @param message 消息体
     */
    public void addMessage(ChatMessage message) {
        if (presenter != null)
            presenter.bufferMessage(message);
    }

    /**
     * Copies at most the last 30 items: with 45 items it takes positions 15 to 44. Any exception
     * is printed, and an empty list is returned instead.
     */
    public List<ChatMessage> getMessageData() {
        List<ChatMessage> messages = new ArrayList<>();
        try {
            if (presenter != null && presenter.getMessages().size() > 0) {
                messages.addAll(presenter.getMessages().size() > 30 ? presenter.getMessages().subList(presenter.getMessages().size() - 30, presenter.getMessages().size()) : presenter.getMessages());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messages;
    }
    /**
     * Returns the manager's item list, or null when no room is bound.
     */
    public List<ChatMessage> getAdapterData() {
        if (presenter != null) {
            return presenter.getMessages();
        }
        return null;
    }

    public void scrollToLatest() {
        if (presenter != null)
            presenter.jumpToBottom();
    }

    /**
     * 设置聊天窗口批量插入时间间隔（毫秒）
     * @param time 延时动画时间
     */
    public void setBufferTime(@IntRange(from = 0L) int time) {
        // Negative values become 180 ms in ChatListManager, and the delay holds only until the
        // buffer's next delivery resets it.
        if (presenter != null)
            presenter.setBufferDelay(time);
    }

    /**
     * 释放
     */
    public void release() {
        // Dropping the manager makes later calls no-ops until bindRoom creates a new one.
        if (presenter != null) {
            presenter.releaseBuffer();
            presenter = null;
        }
    }
}
