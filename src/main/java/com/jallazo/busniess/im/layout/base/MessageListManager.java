/*
 * Holds the chat's message list and keeps a bound CustomMessageListAdapter in step: mutations
 * report to it through notifyRangeChanged, which forwards a change type and a position or count
 * only when an adapter is set. Inserts, appends and single adds drop entries that isDuplicate
 * finds already present, while lookups match by uuid or by the wrapped message's ID depending on
 * the method. getMessages hands out the live list itself, so callers see and share every change. A
 * MessageActionCallback can be registered and is fired by dispatchCallback.
 */
package com.jallazo.busniess.im.layout.base;

import android.text.TextUtils;

import com.jallazo.busniess.im.adapter.CustomMessageListAdapter;
import com.jallazo.busniess.im.callback.MessageListProvider;
import com.jallazo.busniess.im.message2.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息数据管理器
 */
public class MessageListManager implements MessageListProvider {
    private ArrayList<ChatMessage> messages;
    private CustomMessageListAdapter adapter;
    private MessageActionCallback callback;
    /**
     * Copied into the adapter's hasMore flag only inside setAdapter, so it has to be set before
     * the adapter is attached.
     */
    private boolean forceShow;

    public MessageListManager() {
        messages = new ArrayList<>();
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    @Override
    public List<ChatMessage> getMessages() {
        return messages;
    }

    /**
     * Returns the result of addAll, which is false when every incoming message was a duplicate;
     * the count of added items, not a position, is passed with type 2 for front inserts and type 3
     * for tail appends.
     */
    public boolean insertMessages(List<ChatMessage> uiMsgs, boolean isInsertFront) {
        // Despite its name, this collects the messages that are not yet present.
        List<ChatMessage> repeat = new ArrayList<>();
        for (ChatMessage msg : uiMsgs) {
            if (isDuplicate(msg)) {
                continue;
            }
            repeat.add(msg);
        }
        boolean result;
        if (isInsertFront) {
            result = messages.addAll(0, repeat);
            notifyRangeChanged(2, repeat.size());
        } else {
            result = messages.addAll(repeat);
            notifyRangeChanged(3, repeat.size());
        }
        return result;
    }

    /**
     * Scans from the newest end backwards and needs uuid, create time and payload text all to
     * match; a null message, or any exception thrown while comparing, counts as not a duplicate.
     */
    private boolean isDuplicate(ChatMessage info) {
        if (info != null) {
            try {

                String id = info.getUuid();

                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).getUuid().equals(id) &&
                            messages.get(i).getCreateTime() == info.getCreateTime() &&
                            TextUtils.equals(messages.get(i).getPayload().toString(), info.getPayload().toString())) {
                        //当消息id和时间戳和内容都相等时，认为已经存在
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean appendMessages(List<ChatMessage> uiMsgs) {
        // Null or empty input still triggers a full refresh (type 1) and reports success.
        if (uiMsgs == null || uiMsgs.size() == 0) {
            // 空数据
            notifyRangeChanged(1, 0);
            return true;
        }

        List<ChatMessage> repeat = new ArrayList<>();
        for (ChatMessage msg : uiMsgs) {
            if (isDuplicate(msg)) {
                continue;
            }
            repeat.add(msg);
        }
        boolean result = messages.addAll(repeat);
        notifyRangeChanged(3, repeat.size());
        return result;
    }

    public boolean addMessage(ChatMessage uiMsg) {
        if (uiMsg == null) {
            // 空数据
            notifyRangeChanged(1, 0);
            return true;
        }
        // 去重逻辑
        if (isDuplicate(uiMsg)) {
            return true;
        }
        boolean result = messages.add(uiMsg);
        notifyRangeChanged(3, 1);
        return result;
    }

    /**
     * Removes the first entry with the same uuid, then re-adds through addMessage, so the message
     * ends up at the tail; returns false if nothing matched.
     */
    public boolean reAddMessage(ChatMessage uiMsg) {
        boolean findMsg = false;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getUuid().equals(uiMsg.getUuid())) {
                messages.remove(i);
                findMsg = true;
                break;
            }
        }
        if (!findMsg) {
            return false;
        }
        return addMessage(uiMsg);
    }

    public boolean replaceMessage(ChatMessage uiMsg) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getUuid().equals(uiMsg.getUuid())) {
                messages.remove(i);
                messages.add(i, uiMsg);
                notifyRangeChanged(4, i);
                return true;
            }
        }
        return false;
    }

    public void notifyMessageChanged(ChatMessage uiMsg) {
        int position = -1;
        // With no break the loop keeps the last matching index, so with repeated uuids only the
        // newest copy is refreshed.
        for (int i = 0; i < messages.size(); i++) {
            if (TextUtils.equals(uiMsg.getUuid(), messages.get(i).getUuid())) {
                position = i;
            }
        }
        if (position != -1) {
            notifyRangeChanged(4, position);
        }
    }

    /**
     * Matches on the wrapped message's ID, not on the uuid used by the dedupe and replace methods.
     */
    public ChatMessage getMessageById(String id) {
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage chatMessage = messages.get(i);
            if (TextUtils.equals(id, chatMessage.getMessage().getMsgID())) {
                return chatMessage;
            }
        }
        return null;
    }

    public void markRevoked(String msgId) {
        // Every entry carrying this ID is updated and refreshed, not just the first one.
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage chatMessage = messages.get(i);
            if (TextUtils.equals(msgId, chatMessage.getMessage().getMsgID())) {
                chatMessage.setSendStatus(275);
                chatMessage.setReadState(275);
                chatMessage.setPosition(275);
                notifyRangeChanged(4, i);
            }
        }
    }

    public void dispatchCallback(String msgId) {
        if (callback != null) {
            callback.onMessageAction(msgId);
        }
    }

    public void setCallback(MessageActionCallback messageActionCallback) {
        this.callback = messageActionCallback;
    }

    public void removeMessageAt(int position) {
        // Positions at or past the end of the list are ignored.
        if (position < messages.size()) {
            messages.remove(position);
            notifyRangeChanged(5, position);
        }
    }

    public void clearMessages() {
        messages.clear();
        notifyRangeChanged(1, 0);
    }

    /**
     * type: 1 刷新, 2 头部插入, 3 尾部追加, 4 更新, 5 删除
     */
    public void notifyRangeChanged(int type, int position) {
        if (adapter != null) {
            adapter.dispatchChange(type, position);
        }
    }

    @Override
    public void setAdapter(CustomMessageListAdapter adapter) {
        // Requires a non-null adapter, since the current forceShow value is pushed into it
        // straight away.
        this.adapter = adapter;
        this.adapter.setHasMore(forceShow);
    }

    /**
     * Despite its name, this only scrolls the adapter to the bottom; no change type is dispatched.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.scrollToBottom();
        }
    }

    /**
     * 消息回调
     */
    public interface MessageActionCallback {

        void onMessageAction(String messageId);
    }
}
