/*
 * Wraps an OkHttp WebSocket behind the same AbstractSocketClient interface as the TCP and UDP
 * clients. connect starts an asynchronous handshake, and an anonymous WebSocketListener relays
 * each OkHttp callback to the caller's SocketListener with this client as the source. send
 * delegates to the socket once connect has been called, and close cancels it outright.
 */
package com.jallazo.busniess.socket.websocket;

import com.jallazo.busniess.socket.base.AbstractSocketClient;
import com.jallazo.busniess.socket.listener.SocketListener;
import com.jallazo.lib.common.utils.BackgroundExecutor;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketClient extends AbstractSocketClient {
    /**
     * Shared by all instances so they reuse one connection pool and dispatcher. Calls run on
     * BackgroundExecutor's executor, with 15-second connect and read timeouts.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .dispatcher(new Dispatcher(BackgroundExecutor.getExecutor()))
            .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
            .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
            .build();
    private WebSocket webSocket;


    public void connect(final SocketListener listener, String url) {
        Request request = new Request.Builder().url(url).build();
        // The socket is stored immediately, so send works before onOpen; OkHttp queues messages
        // until the handshake completes.
        webSocket = httpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                // Reassigns the socket from the callback, which keeps the field set to the socket
                // that actually opened.
                WebSocketClient.this.webSocket = webSocket;
                listener.onOpen(WebSocketClient.this);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                listener.onMessage(WebSocketClient.this, bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                listener.onClosing(WebSocketClient.this, code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                listener.onClosed(WebSocketClient.this, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                listener.onFailure(WebSocketClient.this, t);
            }

        });
    }

    @Override
    public boolean send(ByteString message) {
        if (webSocket != null) {
            // OkHttp returns false when the socket is closing or its outgoing queue is full.
            return webSocket.send(message);
        }
        return false;
    }

    @Override
    public void close() {
        if (webSocket != null) {
            // Cancel drops the connection at once without a close handshake, discarding any queued
            // messages.
            webSocket.cancel();
        }
    }

}
