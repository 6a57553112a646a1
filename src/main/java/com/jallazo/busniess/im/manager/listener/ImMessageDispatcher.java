/*
 * Passes each message that the IM SDK delivers to onRecvNewMessage to every MessageListener in a
 * static copy-on-write list. init must run before anything is dispatched. Listeners added earlier
 * simply wait. Iteration walks a snapshot of the list, so a listener may add or remove listeners
 * during a callback without disturbing the current round.
 */
package com.jallazo.busniess.im.manager.listener;

import com.jallazo.busniess.im.layout.base.MessageListener;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each new IM message to every registered MessageListener.
 */
public class ImMessageDispatcher {

    private static final CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Only the synchronized init reads and sets this flag, so the SDK listener is added at most
     * once.
     */
    private static boolean registered;

    private static final V2TIMAdvancedMsgListener messageListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            for (MessageListener listener : listeners) {
                listener.onNewMessage(msg);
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
        }
    }

    public static void addListener(MessageListener listener) {
        // The contains check stops a listener from being added twice, which would make it run
        // twice per message. A null listener is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }
}
