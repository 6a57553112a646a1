package com.jallazo.busniess.im.layout.base;

import android.text.TextUtils;

import com.jallazo.busniess.im.convert.MessageBuilder;
import com.jallazo.busniess.im.convert.MessageConverter;
import com.jallazo.busniess.im.convert.MessageUtils;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天管理基类：当前会话的消息列表，历史消息分页加载，收发消息和已读上报。单聊、群聊各自继承。
 */
public abstract class ChatLayoutBase {

    private static final int PAGE_SIZE = 20;

    /**
     * True after destroyChat until a chat is set again; received messages are then ignored.
     */
    protected boolean chatDestroyed;
    private final MessageListManager messageList = new MessageListManager();
    /**
     * Tags of the screens showing this chat, newest last.
     */
    private final List<String> owners = new ArrayList<>();
    private boolean loading;
    private boolean hasMore = true;

    private final V2TIMAdvancedMsgListener receiver = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            onReceiveMessage(msg);
        }
    };

    /**
     * Starts receiving IM messages; the subclasses call it once, from their constructor.
     */
    protected void init() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(receiver);
    }

    public void register(String tag) {
        if (!owners.contains(tag)) {
            owners.add(tag);
        }
    }

    public void unregister(String tag) {
        owners.remove(tag);
    }

    public abstract ChatInfo getCurrentChatInfo();

    public abstract boolean isGroup();

    /**
     * A different chat starts with an empty list; setting the same chat again keeps its messages.
     */
    public void setCurrentChatInfo(ChatInfo info) {
        ChatInfo current = getCurrentChatInfo();
        if (current == null || info == null || !TextUtils.equals(current.getId(), info.getId())) {
            messageList.clearMessages();
            hasMore = true;
        }
        chatDestroyed = false;
    }

    public void destroyChat() {
        chatDestroyed = true;
        messageList.clearMessages();
        hasMore = true;
        loading = false;
    }

    /**
     * Forgets the chat once no screen shows it.
     */
    public void clear() {
        if (owners.isEmpty()) {
            destroyChat();
        }
    }

    public void release() {
        clear();
    }

    public MessageListManager getMessageList() {
        return messageList;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Loads the page of history before the given message, or the newest page for null, and puts it
     * at the top of the list; the chat is marked read.
     */
    public void loadMessages(ChatMessage before, final ValueCallback<Boolean> callback) {
        final ChatInfo info = getCurrentChatInfo();
        if (info == null || loading || (before != null && !hasMore)) {
            if (callback != null) {
                callback.accept(false);
            }
            return;
        }
        loading = true;
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setCount(PAGE_SIZE);
        option.setLastMsg(before == null ? null : before.getMessage());
        if (isGroup()) {
            option.setGroupID(info.getId());
        } else {
            option.setUserID(info.getId());
        }
        MessageUtils.getHistoryMessageList2(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                loading = false;
                if (info != getCurrentChatInfo()) {
                    return;
                }
                hasMore = messages.size() >= PAGE_SIZE;
                // The SDK gives the newest first; the list shows the oldest first.
                List<V2TIMMessage> ordered = new ArrayList<>(messages);
                Collections.reverse(ordered);
                List<ChatMessage> page = new ArrayList<>();
                for (V2TIMMessage raw : ordered) {
                    if (MessageBuilder.isInputStatusMessage(raw)) {
                        continue;
                    }
                    List<ChatMessage> converted = MessageConverter.convertToList(raw, isGroup());
                    if (converted != null) {
                        page.addAll(converted);
                    }
                }
                messageList.insertMessages(page, true);
                markRead(info);
                if (callback != null) {
                    callback.accept(true);
                }
            }

            @Override
            public void onError(int code, String desc) {
                loading = false;
                if (callback != null) {
                    callback.accept(false);
                }
            }
        });
    }

    /**
     * Shows the message at the end of the list at once and sends it; its state follows the send.
     * A retried message moves to the end.
     */
    public void sendMessage(final ChatMessage message, boolean retry, final ValueCallback<Boolean> callback) {
        ChatInfo info = getCurrentChatInfo();
        if (info == null || message == null || message.getMessage() == null) {
            if (callback != null) {
                callback.accept(false);
            }
            return;
        }
        message.setPosition(1);
        markRecalledBySelf(message);
        if (!retry || !messageList.reAddMessage(message)) {
            messageList.addMessage(message);
        }
        MessageUtils.sendMessage2(message, info.getId(), isGroup(), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage sent) {
                message.setPosition(2);
                message.setTimestamp(sent.getTimestamp());
                messageList.notifyMessageChanged(message);
                if (callback != null) {
                    callback.accept(true);
                }
            }

            @Override
            public void onError(int code, String desc) {
                message.setPosition(3);
                messageList.notifyMessageChanged(message);
                if (callback != null) {
                    callback.accept(false);
                }
            }
        });
    }

    /**
     * Removes the message from the list and from the local store.
     */
    public void deleteMessage(ChatMessage message) {
        List<ChatMessage> messages = messageList.getMessages();
        int index = messages.indexOf(message);
        if (index >= 0) {
            messageList.removeMessageAt(index);
        }
        if (message.getMessage() != null) {
            MessageUtils.deleteLocalMessage(message.getMessage(), (V2TIMCallback) null);
        }
    }

    /**
     * Looks the message up by its SDK message id.
     */
    public ChatMessage findMessageById(String msgId) {
        for (ChatMessage message : messageList.getMessages()) {
            if (message.getMessage() != null && TextUtils.equals(msgId, message.getMessage().getMsgID())) {
                return message;
            }
        }
        return null;
    }

    /**
     * Looks the message up by its list key, which for IM messages is the SDK message id too.
     */
    public ChatMessage findMessage(String uuid) {
        for (ChatMessage message : messageList.getMessages()) {
            if (TextUtils.equals(uuid, message.getUuid())) {
                return message;
            }
        }
        return findMessageById(uuid);
    }

    /**
     * Puts the changed message in place of the listed one, or adds it when it is not listed yet;
     * the list manager's answer is returned.
     */
    public boolean updateMessage(ChatMessage message) {
        return messageList.replaceMessage(message) || messageList.addMessage(message);
    }

    /**
     * Updates the send state (2 sent, 3 failed) of a message sent outside the chat screen.
     */
    public boolean replaceMessage(ChatMessage message, int position) {
        message.setPosition(position);
        return updateMessage(message);
    }

    /**
     * New IM messages of the current chat join the list; the chat stays read while shown.
     */
    private void onReceiveMessage(V2TIMMessage raw) {
        ChatInfo info = getCurrentChatInfo();
        if (info == null || chatDestroyed || raw == null || MessageBuilder.isInputStatusMessage(raw)) {
            return;
        }
        boolean belongs = isGroup() ? TextUtils.equals(info.getId(), raw.getGroupID())
                : TextUtils.isEmpty(raw.getGroupID()) && TextUtils.equals(info.getId(), raw.getSender());
        if (!belongs) {
            return;
        }
        // The converters' flag marks group messages.
        List<ChatMessage> converted = isGroup() ? MessageConverter.convertAndHandleAt(raw, true)
                : MessageConverter.convertToList(raw, false);
        if (converted == null) {
            return;
        }
        for (ChatMessage message : converted) {
            handleMessage(message);
            updateGroupInfo(message);
            messageList.addMessage(message);
        }
        markRead(info);
    }

    private void markRead(ChatInfo info) {
        if (isGroup()) {
            MessageUtils.markGroupMessageRead(info.getId());
        } else {
            MessageUtils.markC2CMessageRead(info.getId());
        }
    }

    /**
     * Hook for each received message of the current chat.
     */
    protected void handleMessage(ChatMessage message) {
    }

    /**
     * Hook for group tips that change the group's members, name or notice.
     */
    protected void updateGroupInfo(ChatMessage message) {
    }

    /**
     * Hook for each message the current user sends in this chat, before it is sent.
     */
    protected void markRecalledBySelf(ChatMessage message) {
    }
}
