// Stand-in for the unserved Tencent IM SDK: creates, sends, stores and reads messages in this process.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A sent message is kept in the sender's store and a copy goes to each receiver's store: the peer of
 * a one-to-one chat, or the other members of a group who joined it here. Receivers that are signed
 * in get it through their listeners.
 */
public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return create(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return create(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, new V2TIMImageElem(imagePath));
    }

    /** The duration is in seconds. */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return create(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, new V2TIMSoundElem(soundPath, duration));
    }

    /** Only the data travels; description and extension are not kept by this stand-in. */
    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMCustomElem elem = new V2TIMCustomElem();
        elem.setData(data);
        return create(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, elem);
    }

    private V2TIMMessage create(int elemType, V2TIMElem elem) {
        V2TIMMessage message = new V2TIMMessage(elemType, elem);
        String me = V2TIMManager.getInstance().getLoginUser();
        message.msgID = UUID.randomUUID().toString();
        message.sender = me != null ? me : "";
        message.self = true;
        message.timestamp = System.currentTimeMillis() / 1000;
        return message;
    }

    /**
     * Either receiver or groupID is set. Messages for online users only are handed to nobody, as no
     * other user is online in this process. Returns the message id.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        // The priority and offlinePushInfo arguments are ignored here; the SDK hands them to its
        // server, where priority orders delivery under load and the push info shapes offline
        // notifications.
        V2TIMManager im = V2TIMManager.getInstance();
        String me = im.getLoginUser();
        boolean group = !TextUtils.isEmpty(groupID);
        if (me == null || (!group && TextUtils.isEmpty(receiver))) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            V2TIMManager.postError(callback, me == null ? V2TIMManager.ERR_NOT_LOGGED_IN
                    : V2TIMManager.ERR_INVALID_PARAMETERS, me == null ? "not logged in" : "no receiver");
            return message.getMsgID();
        }
        V2TIMUserFullInfo profile = im.profile(me);
        message.sender = me;
        message.self = true;
        message.nickName = profile.getNickName();
        message.faceUrl = profile.getFaceUrl();
        message.userID = group ? null : receiver;
        message.groupID = group ? groupID : null;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        if (!onlineUserOnly) {
            V2TIMManager.getConversationManager().add(me, conversationID(message, me), message, false);
            if (group) {
                for (String member : im.groupMembers(groupID)) {
                    if (!member.equals(me)) {
                        receive(member, message.copyForReceiver());
                    }
                }
            } else if (!receiver.equals(me)) {
                receive(receiver, message.copyForReceiver());
            }
        }
        // Success comes at once with no onProgress call; the SDK reports upload progress for media
        // messages before success.
        V2TIMManager.postValue(callback, message);
        return message.getMsgID();
    }

    void receive(String owner, final V2TIMMessage message) {
        V2TIMManager.getConversationManager().add(owner, conversationID(message, owner), message, true);
        if (owner.equals(V2TIMManager.getInstance().getLoginUser())) {
            V2TIMManager.runOnMain(() -> {
                for (V2TIMAdvancedMsgListener listener : listeners) {
                    listener.onRecvNewMessage(message);
                }
            });
        }
    }

    /** Newest first, older than option's last message, at most option's count. */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            V2TIMManager.postError(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        // Only this process's store is read; the SDK also pulls history from its server when the
        // local copy runs out.
        String conversationID = !TextUtils.isEmpty(option.groupID) ? "group_" + option.groupID : "c2c_" + option.userID;
        V2TIMConversation conversation = V2TIMManager.getConversationManager().find(me, conversationID);
        List<V2TIMMessage> page = new ArrayList<>();
        if (conversation != null) {
            synchronized (V2TIMManager.getConversationManager()) {
                int end = conversation.messages.size();
                if (option.lastMsg != null) {
                    end = indexOf(conversation.messages, option.lastMsg.getMsgID());
                }
                for (int i = end - 1; i >= 0 && page.size() < option.count; i--) {
                    page.add(conversation.messages.get(i));
                }
            }
        }
        V2TIMManager.postValue(callback, page);
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            V2TIMManager.postError(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMConversation conversation = V2TIMManager.getConversationManager().find(me, conversationID(message, me));
        if (conversation != null) {
            synchronized (V2TIMManager.getConversationManager()) {
                int index = indexOf(conversation.messages, message.getMsgID());
                if (index >= 0) {
                    conversation.messages.remove(index);
                }
            }
            V2TIMManager.getConversationManager().notifyChanged(me, conversation);
        }
        V2TIMManager.postSuccess(callback);
    }

    /** Stores a one-to-one message locally without sending it. */
    public void insertC2CMessageToLocalStorage(V2TIMMessage message, String sender, String receiver,
                                               V2TIMValueCallback<V2TIMMessage> callback) {
        insertLocal(message, sender, receiver, null, callback);
    }

    /** Stores a group message locally without sending it. */
    public void insertGroupMessageToLocalStorage(V2TIMMessage message, String sender, String groupID,
                                                 V2TIMValueCallback<V2TIMMessage> callback) {
        insertLocal(message, sender, null, groupID, callback);
    }

    private void insertLocal(V2TIMMessage message, String sender, String receiver, String groupID,
                             V2TIMValueCallback<V2TIMMessage> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            V2TIMManager.postError(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        message.sender = sender;
        message.self = me.equals(sender);
        message.userID = receiver;
        message.groupID = groupID;
        message.status = V2TIMMessage.STATUS_LOCAL_IMPORTED;
        V2TIMManager.getConversationManager().add(me, conversationID(message, me), message, false);
        V2TIMManager.postValue(callback, message);
    }

    /** Clears the unread count and tells the peer's store that its messages were read. */
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            V2TIMManager.postError(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMManager.getConversationManager().markRead(me, "c2c_" + userID);
        V2TIMConversation peerSide = V2TIMManager.getConversationManager().find(userID, "c2c_" + me);
        if (peerSide != null) {
            synchronized (V2TIMManager.getConversationManager()) {
                for (V2TIMMessage message : peerSide.messages) {
                    message.peerRead = true;
                }
            }
        }
        V2TIMManager.postSuccess(callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead("group_" + groupID, callback);
    }

    public void markAllMessageAsRead(V2TIMCallback callback) {
        markRead(null, callback);
    }

    private void markRead(String conversationID, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            V2TIMManager.postError(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMManager.getConversationManager().markRead(me, conversationID);
        V2TIMManager.postSuccess(callback);
    }

    /** The conversation a message belongs to in the owner's store. */
    private static String conversationID(V2TIMMessage message, String owner) {
        if (!TextUtils.isEmpty(message.groupID)) {
            return "group_" + message.groupID;
        }
        return "c2c_" + (owner.equals(message.sender) ? message.userID : message.sender);
    }

    private static int indexOf(List<V2TIMMessage> messages, String msgID) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgID().equals(msgID)) {
                return i;
            }
        }
        return -1;
    }
}
