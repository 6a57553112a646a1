/*
 * Forwards two IM SDK callbacks, new messages and members entering a group, to every
 * ImEventAdapter in a static copy-on-write list. init registers one message listener with the
 * message manager and one group listener with V2TIMManager. Until init has run, nothing is
 * dispatched and adapters added earlier simply wait. Iteration walks a snapshot of the list, so an
 * adapter may add or remove adapters during a callback without disturbing the current round.
 */
package com.jallazo.busniess.im.message.facade;

import com.jallazo.busniess.im.layout.base.ImEventAdapter;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands IM messages and group events to every registered ImEventAdapter.
 */
public class ImEventDispatcher {

    private static final CopyOnWriteArrayList<ImEventAdapter> listeners = new CopyOnWriteArrayList<>();
    /**
     * Read and set only inside the synchronized init, so each SDK listener is added at most once.
     */
    private static boolean registered;

    private static final V2TIMAdvancedMsgListener messageListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            for (ImEventAdapter listener : listeners) {
                listener.onNewMessages(msg);
            }
        }
    };

    /**
     * Only onMemberEnter is overridden here. Other group events fall back to V2TIMGroupListener's
     * own methods and reach no adapter.
     */
    private static final V2TIMGroupListener groupListener = new V2TIMGroupListener() {
        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
            for (ImEventAdapter listener : listeners) {
                listener.onMemberEnter(groupID, memberList);
            }
        }
    };

    /**
     * Registers with the IM SDK once; later calls do nothing.
     */
    public static synchronized void init() {
        if (!registered) {
            registered = true;
            V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener);
            V2TIMManager.getInstance().addGroupListener(groupListener);
        }
    }

    public static void addListener(ImEventAdapter listener) {
        // A duplicate would receive every event twice, so it is skipped. A null adapter is
        // ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ImEventAdapter listener) {
        listeners.remove(listener);
    }
}
