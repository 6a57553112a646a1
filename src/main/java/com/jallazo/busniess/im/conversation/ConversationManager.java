/*
 * A process-wide singleton that mirrors the IM SDK's conversation list. Pages come from
 * loadConversations, and pushed changes come from the SDK listener that
 * registerConversationListener adds. Both paths go through merge, which converts each
 * conversation, replaces or appends it by id, re-sorts the single chats and notifies listeners.
 * The unread total comes from the SDK listener or from fetchTotalUnreadCount and is passed to the
 * main listener and then the added ones. release removes the SDK listener and resets the lists,
 * listeners, paging and count, so registration and listeners must be set up again afterwards.
 */
package com.jallazo.busniess.im.conversation;

import android.text.TextUtils;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.im.callback.ConversationListener;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.convert.MessageConverter;
import com.jallazo.busniess.im.family.FamilyGroupCache;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会话列表：单聊会话和群会话分开保存，分页从 IM 加载，并跟随 IM 的会话变化更新；同时维护总未读数。
 * Listeners get onConversationsChanged for single chats (the whole sorted list and the changed
 * items), onConversationsLoaded for group chats (all of them) and onRefresh when a load brought
 * nothing new.
 */
public class ConversationManager {

    public interface UnreadCountListener {
        void onUnreadCountChanged(long count);
    }

    /**
     * Page size for loadConversations only; getConversationList below asks for everything at once.
     */
    private static final int PAGE_SIZE = 50;

    private static ConversationManager instance;

    private final List<ConversationInfo> conversations = new ArrayList<>();
    private final List<ConversationInfo> groupConversations = new ArrayList<>();
    /**
     * Group conversations changed since the last drainPendingGroupConversations call.
     */
    private final List<ConversationInfo> pendingGroupConversations = new ArrayList<>();
    /**
     * Copy-on-write, so a listener may remove itself during a notification without disturbing the
     * loop over the snapshot.
     */
    private final CopyOnWriteArrayList<ConversationListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<UnreadCountListener> unreadCountListeners = new CopyOnWriteArrayList<>();
    private UnreadCountListener unreadCountListener;
    /**
     * Paging cursor from the last page; reload and release set it back to 0 to start from the
     * first page.
     */
    private long nextSeq;
    /**
     * loading stops a second page request until the current callback returns; finished stops
     * paging once IM reports the last page.
     */
    private boolean loading;
    private boolean finished;
    private boolean registered;
    private long totalUnreadCount;

    /**
     * Both callbacks call merge and updateUnreadCount directly, so listeners run on whatever
     * thread the SDK delivers on.
     */
    private final V2TIMConversationListener imListener = new V2TIMConversationListener() {
        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            merge(conversationList);
        }

        @Override
        public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
            updateUnreadCount(totalUnreadCount);
        }
    };

    private ConversationManager() {
    }

    public static synchronized ConversationManager getInstance() {
        if (instance == null) {
            instance = new ConversationManager();
        }
        return instance;
    }

    /**
     * Starts following IM conversation changes; later calls do nothing until release.
     */
    public void registerConversationListener() {
        // The flag keeps the SDK listener from being added twice, which would merge every change
        // twice.
        if (!registered) {
            registered = true;
            V2TIMManager.getConversationManager().addConversationListener(imListener);
        }
    }

    public void addListener(ConversationListener listener) {
        // Adding a listener that is already present does nothing, so it is notified once per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConversationListener listener) {
        listeners.remove(listener);
    }

    public void addListener(UnreadCountListener listener) {
        if (!unreadCountListeners.contains(listener)) {
            unreadCountListeners.add(listener);
        }
    }

    public void removeListener(UnreadCountListener listener) {
        unreadCountListeners.remove(listener);
    }

    /**
     * The main unread listener, kept apart from those added with addListener.
     */
    public void setUnreadCountListener(UnreadCountListener listener) {
        // Replaces any earlier main listener, and null turns it off; it is notified before the
        // added ones.
        unreadCountListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * True once the last page has been loaded.
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Loads the next page. Once everything is loaded, or while a page is loading, listeners only
     * get onRefresh.
     */
    public void loadConversations() {
        // A call made while a page is in flight or after the last page still answers listeners,
        // through onRefresh.
        if (loading || finished) {
            notifyRefresh();
            return;
        }
        loading = true;
        V2TIMManager.getConversationManager().getConversationList(nextSeq, PAGE_SIZE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                loading = false;
                // nextSeq is stored and loading cleared before merge notifies, so a listener that
                // asks for the next page from its callback gets the right one.
                nextSeq = result.getNextSeq();
                finished = result.isFinished();
                // A page with no conversations still reaches merge, whose listeners then get
                // onRefresh.
                merge(result.getConversationList());
            }

            @Override
            public void onError(int code, String desc) {
                // nextSeq is left unchanged, so the next call retries the same page.
                loading = false;
                notifyRefresh();
            }
        });
    }

    /**
     * Forgets the loaded conversations and loads them again from the first page, so conversations
     * removed from IM leave the list.
     */
    public void reload() {
        // pendingGroupConversations is not cleared here, so groups not yet drained survive the
        // reload.
        conversations.clear();
        groupConversations.clear();
        nextSeq = 0;
        finished = false;
        loading = false;
        loadConversations();
    }

    /**
     * 单聊会话，返回副本
     */
    public List<ConversationInfo> getConversations() {
        return new ArrayList<>(conversations);
    }

    /**
     * 群会话，返回副本
     */
    public List<ConversationInfo> getGroupConversations() {
        return new ArrayList<>(groupConversations);
    }

    /**
     * Returns the group conversations changed since the last call, and forgets them.
     */
    public List<ConversationInfo> drainPendingGroupConversations() {
        // The list is copied and then cleared, so the caller owns the returned list and later
        // merges start a new batch.
        List<ConversationInfo> pending = new ArrayList<>(pendingGroupConversations);
        pendingGroupConversations.clear();
        return pending;
    }

    /**
     * Fetches every single chat at once, with the peers' profiles filled in.
     */
    public void getConversationList(final ResultCallback<List<ConversationInfo>> callback) {
        // Reads every conversation in one request and leaves the paging state and the cached lists
        // untouched.
        V2TIMManager.getConversationManager().getConversationList(0, Integer.MAX_VALUE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                final List<ConversationInfo> list = new ArrayList<>();
                List<String> userIds = new ArrayList<>();
                for (V2TIMConversation conversation : result.getConversationList()) {
                    // Group conversations are skipped, so the callback gets single chats only, and
                    // their user ids are gathered for a single profile request.
                    if (conversation.getType() == V2TIMConversation.V2TIM_C2C) {
                        list.add(convert(conversation));
                        userIds.add(conversation.getUserID());
                    }
                }
                V2TIMManager.getInstance().getUsersInfo(userIds, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMUserFullInfo> profiles) {
                        // Profiles are matched by user id; a conversation without a matching
                        // profile keeps a null userProfile.
                        for (ConversationInfo info : list) {
                            for (V2TIMUserFullInfo profile : profiles) {
                                if (TextUtils.equals(info.getId(), profile.getUserID())) {
                                    info.setUserProfile(profile);
                                }
                            }
                        }
                        callback.onSuccess(list);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // A failed profile request fails the whole call, even though the
                        // conversations were read.
                        callback.onFailure(code, desc);
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
                callback.onFailure(code, desc);
            }
        });
    }

    /**
     * 置顶；列表随 IM 的会话变化重新排序
     */
    public void setTop(ConversationInfo info) {
        // With a null callback a failed pin is not reported; the list changes only when IM pushes
        // the changed conversation back through merge.
        V2TIMManager.getConversationManager().pinConversation(conversationId(info), true, null);
    }

    public void cancelTop(ConversationInfo info) {
        V2TIMManager.getConversationManager().pinConversation(conversationId(info), false, null);
    }

    public long getTotalUnreadCount() {
        return totalUnreadCount;
    }

    public void fetchTotalUnreadCount() {
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long count) {
                updateUnreadCount(count);
            }

            // Errors are dropped, and totalUnreadCount keeps its last value.
            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /**
     * Stops following IM and forgets every conversation, listener and count.
     */
    public void release() {
        // Because registered goes back to false, registerConversationListener must be called again
        // before changes are followed.
        V2TIMManager.getConversationManager().removeConversationListener(imListener);
        registered = false;
        conversations.clear();
        groupConversations.clear();
        pendingGroupConversations.clear();
        listeners.clear();
        unreadCountListeners.clear();
        unreadCountListener = null;
        nextSeq = 0;
        loading = false;
        finished = false;
        totalUnreadCount = 0;
    }

    /**
     * Each SDK conversation is converted afresh and replaces the cached entry with the same id, so
     * fields set on the earlier object, such as userProfile, are not carried over.
     */
    private void merge(List<V2TIMConversation> changed) {
        List<ConversationInfo> updated = new ArrayList<>();
        List<ConversationInfo> updatedGroups = new ArrayList<>();
        for (V2TIMConversation conversation : changed) {
            ConversationInfo info = convert(conversation);
            if (info.isGroup()) {
                replace(groupConversations, info);
                replace(pendingGroupConversations, info);
                updatedGroups.add(info);
            } else {
                replace(conversations, info);
                updated.add(info);
            }
        }
        // Orders pinned conversations first, then newest last message first; one without a last
        // message counts as time 0 and sinks within its group. For example, unpinned A at 200,
        // unpinned B at 100 and pinned C at 50 sort as C, A, B.
        Collections.sort(conversations, new Comparator<ConversationInfo>() {
            @Override
            public int compare(ConversationInfo a, ConversationInfo b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(lastTime(b), lastTime(a));
            }
        });
        // Each listener gets its own copies of the lists; changed single chats are also passed
        // separately, while groups are always sent whole.
        for (ConversationListener listener : listeners) {
            if (!updated.isEmpty()) {
                listener.onConversationsChanged(new ArrayList<>(conversations), updated);
            }
            if (!updatedGroups.isEmpty()) {
                listener.onConversationsLoaded(new ArrayList<>(groupConversations));
            }
            if (updated.isEmpty() && updatedGroups.isEmpty()) {
                listener.onRefresh();
            }
        }
    }

    /**
     * Groups take the group id and single chats the user id, matching the prefixes conversationId
     * adds. The face url becomes the only icon, and without one the list stays empty.
     */
    private ConversationInfo convert(V2TIMConversation conversation) {
        boolean group = conversation.getType() == V2TIMConversation.V2TIM_GROUP;
        ConversationInfo info = new ConversationInfo();
        info.setGroup(group);
        info.setId(group ? conversation.getGroupID() : conversation.getUserID());
        info.setTitle(conversation.getShowName());
        List<Object> icons = new ArrayList<>();
        if (!TextUtils.isEmpty(conversation.getFaceUrl())) {
            icons.add(conversation.getFaceUrl());
        }
        info.setIconUrlList(icons);
        info.setUnRead(conversation.getUnreadCount());
        info.setTop(conversation.isPinned());
        if (conversation.getLastMessage() != null) {
            // The group flag is passed on so the last message is read as a group or a single-chat
            // message.
            info.setLastMessage(MessageConverter.convertSingle(conversation.getLastMessage(), group));
        }
        if (group) {
            // A group missing from the family cache keeps a null groupType; if the cache holds the
            // id more than once, the last match wins.
            for (FamilyGroupInfo family : FamilyGroupCache.getInstance().getGroups()) {
                if (TextUtils.equals(family.getGroupId(), info.getId())) {
                    info.setGroupType(family.getGroupType());
                }
            }
        }
        return info;
    }

    /**
     * Keeps ids unique within a list: the first entry with the same id is replaced in place and
     * keeps its position, otherwise the item is appended. TextUtils.equals treats two null ids as
     * equal.
     */
    private static void replace(List<ConversationInfo> list, ConversationInfo info) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getId(), info.getId())) {
                list.set(i, info);
                return;
            }
        }
        list.add(info);
    }

    private static long lastTime(ConversationInfo info) {
        return info.getLastMessage() == null ? 0 : info.getLastMessage().getTimestamp();
    }

    private static String conversationId(ConversationInfo info) {
        // For example, group id 123 becomes group_123 and user id abc becomes c2c_abc.
        return (info.isGroup() ? "group_" : "c2c_") + info.getId();
    }

    private void notifyRefresh() {
        for (ConversationListener listener : listeners) {
            listener.onRefresh();
        }
    }

    private void updateUnreadCount(long count) {
        // Stored before notifying, so getTotalUnreadCount matches what listeners were just told.
        totalUnreadCount = count;
        if (unreadCountListener != null) {
            unreadCountListener.onUnreadCountChanged(count);
        }
        for (UnreadCountListener listener : unreadCountListeners) {
            listener.onUnreadCountChanged(count);
        }
    }
}
