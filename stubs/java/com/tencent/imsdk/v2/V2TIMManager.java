// Stand-in for the unserved Tencent IM SDK: sign-in, profiles and group membership, kept in this process.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every user who signs in here keeps a local store of conversations; a message sent to another user
 * lands in that user's store. Results reach callbacks on the main thread, as the SDK delivers them.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMOfflinePushManager offlinePushManager = new V2TIMOfflinePushManager();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Profiles of every user seen in this process, by user id. */
    final Map<String, V2TIMUserFullInfo> profiles = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> groupMembers = new HashMap<>();
    private final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();
    private volatile String loginUser;

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return offlinePushManager;
    }

    /** Any non-empty signature is accepted; the app's server issued it. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            postError(callback, ERR_INVALID_PARAMETERS, "userID or userSig is empty");
            return;
        }
        profile(userID);
        loginUser = userID;
        postSuccess(callback);
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        postSuccess(callback);
    }

    /** Null while signed out. */
    public String getLoginUser() {
        return loginUser;
    }

    public int getLoginStatus() {
        // Never gives V2TIM_STATUS_LOGINING, as login here completes before it returns; the SDK
        // reports that status while its server sign-in is under way.
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        String me = loginUser;
        if (me == null) {
            postError(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        profile(me).merge(info);
        postSuccess(callback);
    }

    /** Users never seen here get a profile holding only their id. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (loginUser == null) {
            postError(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        for (String userID : userIDList) {
            if (!TextUtils.isEmpty(userID)) {
                result.add(profile(userID));
            }
        }
        postValue(callback, result);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        final String me = loginUser;
        if (me == null) {
            postError(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        // Any group id is taken and its member set made on first join, and a repeat join succeeds
        // and raises onMemberEnter again; the SDK asks its server, which rejects groups that do
        // not exist.
        synchronized (groupMembers) {
            if (!groupMembers.containsKey(groupID)) {
                groupMembers.put(groupID, new HashSet<String>());
            }
            groupMembers.get(groupID).add(me);
        }
        ServerGroupMessages.watch(groupID);
        final List<V2TIMGroupMemberInfo> entered = Collections.singletonList(
                new V2TIMGroupMemberInfo(me, profile(me).getNickName()));
        runOnMain(() -> {
            for (V2TIMGroupListener listener : groupListeners) {
                listener.onMemberEnter(groupID, entered);
            }
        });
        postSuccess(callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        if (loginUser == null) {
            postError(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (groupMembers) {
            if (groupMembers.containsKey(groupID)) {
                groupMembers.get(groupID).remove(loginUser);
            }
        }
        ServerGroupMessages.unwatch(groupID);
        postSuccess(callback);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        groupListeners.add(listener);
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }

    Set<String> groupMembers(String groupID) {
        synchronized (groupMembers) {
            Set<String> members = groupMembers.get(groupID);
            return members == null ? new HashSet<String>() : new HashSet<>(members);
        }
    }

    V2TIMUserFullInfo profile(String userID) {
        V2TIMUserFullInfo profile = profiles.get(userID);
        if (profile == null) {
            profile = new V2TIMUserFullInfo(userID);
            V2TIMUserFullInfo previous = profiles.putIfAbsent(userID, profile);
            if (previous != null) {
                profile = previous;
            }
        }
        return profile;
    }

    static void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    static void postSuccess(V2TIMCallback callback) {
        if (callback != null) {
            runOnMain(callback::onSuccess);
        }
    }

    static void postError(V2TIMCallback callback, int code, String desc) {
        if (callback != null) {
            runOnMain(() -> callback.onError(code, desc));
        }
    }

    static <T> void postValue(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) {
            runOnMain(() -> callback.onSuccess(value));
        }
    }

    static void postError(V2TIMValueCallback<?> callback, int code, String desc) {
        if (callback != null) {
            runOnMain(() -> callback.onError(code, desc));
        }
    }
}
