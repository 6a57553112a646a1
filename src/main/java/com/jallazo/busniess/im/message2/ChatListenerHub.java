/*
 * Process-wide registry of FailureCallback listeners, held in an eagerly created singleton.
 * addListener skips a listener that is already present, using equals. getListeners returns the
 * live list for callers to iterate.
 */
package com.jallazo.busniess.im.message2;

import com.jallazo.busniess.im.callback.FailureCallback;

import java.util.concurrent.CopyOnWriteArrayList;

public class ChatListenerHub {

    private static final ChatListenerHub instance = new ChatListenerHub();

    private final CopyOnWriteArrayList<FailureCallback> listeners = new CopyOnWriteArrayList<>();

    private ChatListenerHub() {
    }

    public static ChatListenerHub getInstance() {
        return instance;
    }

    public void addListener(FailureCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public CopyOnWriteArrayList<FailureCallback> getListeners() {
        return listeners;
    }
}
