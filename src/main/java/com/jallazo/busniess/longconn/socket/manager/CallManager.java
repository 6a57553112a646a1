/*
 * Singleton layer over SocketClientManager for a given link type. fetchIp, send and disconnect
 * pass straight through. connect first reports onConnecting, then maps SocketCallback events onto
 * CallCallback, passing timeout on as retry and dropping onClosing.
 */
package com.jallazo.busniess.longconn.socket.manager;

import com.jallazo.busniess.longconn.socket.callback.CallCallback;
import com.jallazo.busniess.longconn.socket.callback.SocketCallback;
import com.jallazo.busniess.longconn.socket.client.SocketClientManager;
import com.jallazo.busniess.udp.callback.ConnectIpListener;

import org.json.JSONObject;

/**
 * The link calls of LongConnectionManager; the links themselves are kept by SocketClientManager.
 */
public class CallManager {
    private static CallManager instance;

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    private CallManager() {
    }

    public void fetchIp(String type, ConnectIpListener listener) {
        SocketClientManager.getInstance().requestIp(type, listener);
    }

    public void connect(String type, final CallCallback callback) {
        // onConnecting fires synchronously before any address check, so it comes first even when
        // the connect fails at once for lack of an address.
        callback.onConnecting();
        SocketClientManager.getInstance().connect(type, new SocketCallback() {
            @Override
            public void onConnected() {
                callback.onConnected();
            }

            @Override
            public void onConnectFailed(boolean timeout, String errorMsg) {
                callback.onFailed(timeout, errorMsg);
            }

            @Override
            public void onClosed() {
                callback.onClosed();
            }

            @Override
            public void onMessage(String msg) {
                callback.onMessage(msg);
            }

            // The closing phase is not passed on; the caller learns that the link ended only from
            // onClosed or onFailed.
            @Override
            public void onClosing() {
            }
        });
    }

    public boolean send(String type, JSONObject message) {
        return SocketClientManager.getInstance().send(type, message);
    }

    public void disconnect(String type) {
        SocketClientManager.getInstance().disconnect(type);
    }
}
