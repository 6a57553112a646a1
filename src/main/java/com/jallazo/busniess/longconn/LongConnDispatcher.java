/*
 * Fans out packets from the shared LongConnManager to app-level listeners through one bridging
 * callback. The lazily created singleton keeps its own copy-on-write listener list. Adding a
 * listener also registers the bridge with the manager, and the bridge passes each payload and type
 * on to every non-null listener.
 */
package com.jallazo.busniess.longconn;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class LongConnDispatcher {
    private static LongConnDispatcher instance;

    private LongConnDispatcher() {
    }

    public static synchronized LongConnDispatcher getInstance() {
        if (instance == null) {
            instance = new LongConnDispatcher();
        }
        return instance;
    }

    private CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Only onMessage is forwarded; the manager's not-connected and connecting notices are dropped
     * here.
     */
    private com.jallazo.busniess.longconn.core.callback.MessageListener connectionListener = new com.jallazo.busniess.longconn.core.callback.MessageListener() {
        @Override
        public void onMessage(JSONObject msg, String type) {
            for (MessageListener listener : listeners) {
                if (listener != null) {
                    listener.onMessage(msg, type);
                }
            }
        }

        @Override
        public void onNotConnected() {
        }

        @Override
        public void onConnecting() {

        }
    };

    public synchronized void addListener(MessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Runs on every add, even for a null or duplicate listener, so the bridge is registered
        // again after the manager's release() has cleared its list. The manager skips it when it
        // is already present.
        LongConnManager.getInstance().addListener(connectionListener);
    }

    public synchronized void removeListener(MessageListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Uses callType -1 and an empty channel id; while the manager is not authenticated nothing is
     * sent.
     */
    public void sendMessage(String imBizType, String requestFunction) {
        LongConnManager.getInstance().sendMessage(-1, "", imBizType, requestFunction);
    }

    public interface MessageListener {
        void onMessage(JSONObject json, String type);
    }
}
