// Stand-in for the unserved Tencent IM SDK: each user's conversations with unread counts, in memory.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Conversations live only in this process's memory, kept apart per user id, so they are lost when
 * the process ends; the Tencent IM SDK keeps them on its server and in a local database.
 */
public class V2TIMConversationManager {
    /** Conversations by owner user id, then by conversation id. */
    private final Map<String, Map<String, V2TIMConversation>> stores = new HashMap<>();
    private final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        listeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /** Pinned conversations first, then the most recently active. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            V2TIMManager.postError(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMConversation> all;
        synchronized (this) {
            all = new ArrayList<>(store(me).values());
        }
        Collections.sort(all, (a, b) -> {
            if (a.pinned != b.pinned) {
                return a.pinned ? -1 : 1;
            }
            return Long.compare(lastTime(b), lastTime(a));
        });
        int from = (int) Math.min(nextSeq, all.size());
        int to = (int) Math.min((long) from + count, all.size());
        V2TIMManager.postValue(callback, new V2TIMConversationResult(to, to >= all.size(),
                new ArrayList<>(all.subList(from, to))));
    }

    /** A conversation that holds no message yet comes back empty. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            V2TIMManager.postError(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMConversation conversation;
        synchronized (this) {
            conversation = store(me).get(conversationID);
        }
        V2TIMManager.postValue(callback, conversation != null ? conversation : new V2TIMConversation(conversationID));
    }

    /** Removes the conversation and its messages from the signed-in user's store. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            V2TIMManager.postError(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (this) {
            store(me).remove(conversationID);
        }
        notifyUnread(me);
        V2TIMManager.postSuccess(callback);
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        V2TIMConversation conversation = me == null ? null : find(me, conversationID);
        if (conversation == null) {
            V2TIMManager.postError(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "no such conversation");
            return;
        }
        conversation.pinned = isPinned;
        notifyChanged(me, conversation);
        V2TIMManager.postSuccess(callback);
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            V2TIMManager.postError(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMManager.postValue(callback, totalUnread(me));
    }

    synchronized V2TIMConversation find(String owner, String conversationID) {
        return store(owner).get(conversationID);
    }

    /** Appends a message to the owner's conversation, creating it when needed. */
    void add(String owner, String conversationID, V2TIMMessage message, boolean unread) {
        V2TIMConversation conversation;
        synchronized (this) {
            conversation = store(owner).get(conversationID);
            if (conversation == null) {
                conversation = new V2TIMConversation(conversationID);
                store(owner).put(conversationID, conversation);
            }
            conversation.messages.add(message);
            if (unread) {
                conversation.unreadCount++;
            }
        }
        notifyChanged(owner, conversation);
        if (unread) {
            notifyUnread(owner);
        }
    }

    /** Clears unread counts of the given conversations, or of all when the id is null. */
    void markRead(String owner, String conversationID) {
        List<V2TIMConversation> cleared = new ArrayList<>();
        synchronized (this) {
            for (V2TIMConversation conversation : store(owner).values()) {
                if ((conversationID == null || conversationID.equals(conversation.getConversationID()))
                        && conversation.unreadCount > 0) {
                    conversation.unreadCount = 0;
                    cleared.add(conversation);
                }
            }
        }
        for (V2TIMConversation conversation : cleared) {
            notifyChanged(owner, conversation);
        }
        notifyUnread(owner);
    }

    /** Only changes in the signed-in user's store reach the listeners. */
    void notifyChanged(String owner, V2TIMConversation conversation) {
        if (!owner.equals(V2TIMManager.getInstance().getLoginUser())) {
            return;
        }
        final List<V2TIMConversation> changed = Collections.singletonList(conversation);
        V2TIMManager.runOnMain(() -> {
            for (V2TIMConversationListener listener : listeners) {
                listener.onConversationChanged(changed);
            }
        });
    }

    private void notifyUnread(String owner) {
        if (!owner.equals(V2TIMManager.getInstance().getLoginUser())) {
            return;
        }
        final long total = totalUnread(owner);
        V2TIMManager.runOnMain(() -> {
            for (V2TIMConversationListener listener : listeners) {
                listener.onTotalUnreadMessageCountChanged(total);
            }
        });
    }

    private synchronized long totalUnread(String owner) {
        long total = 0;
        for (V2TIMConversation conversation : store(owner).values()) {
            total += conversation.unreadCount;
        }
        return total;
    }

    private Map<String, V2TIMConversation> store(String owner) {
        Map<String, V2TIMConversation> store = stores.get(owner);
        if (store == null) {
            store = new HashMap<>();
            stores.put(owner, store);
        }
        return store;
    }

    private static long lastTime(V2TIMConversation conversation) {
        V2TIMMessage last = conversation.getLastMessage();
        return last == null ? 0 : last.timestamp;
    }
}
