/*
 * Keeps one socket link per type string, together with the host and port found for that type.
 * requestIp must succeed before connect: it stores the address parsed from the gateway reply, and
 * connect without an address reports a failure at once. connect closes any link of the same type,
 * creates a new client and wraps the caller's SocketCallback in a listener. That listener forwards
 * events only while its client is still the one stored for the type. This object's lock guards all
 * three maps, while connect and send on the client run outside it.
 */
package com.jallazo.busniess.longconn.socket.client;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.longconn.socket.callback.SocketCallback;
import com.jallazo.busniess.socket.base.AbstractSocketClient;
import com.jallazo.busniess.socket.codec.SocketClient;
import com.jallazo.busniess.socket.listener.SocketListener;
import com.jallazo.busniess.socket.tcp.ChannelSocketClient;
import com.jallazo.busniess.udp.callback.ConnectIpListener;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One long-connection link per type: "type_udp" goes over UDP (ChannelSocketClient), every other
 * type over TCP (SocketClient). requestIp asks the gateway (UrlConfig.accessServersUrl, param type)
 * for the access server: {code:"0", data:[{ip, port}, ...]} (data may also be one object); the
 * first entry is used. Messages are JSON texts in UTF-8. Events of a link that was disconnected or
 * replaced are dropped.
 */
public class SocketClientManager {
    private static SocketClientManager instance;

    /**
     * Address and link maps keyed by type. disconnect does not remove hosts and ports entries, so
     * a reconnect reuses the last address until requestIp replaces it.
     */
    private final Map<String, String> hosts = new HashMap<>();
    private final Map<String, Integer> ports = new HashMap<>();
    private final Map<String, AbstractSocketClient> clients = new HashMap<>();

    public static synchronized SocketClientManager getInstance() {
        if (instance == null) {
            instance = new SocketClientManager();
        }
        return instance;
    }

    private SocketClientManager() {
    }

    public void requestIp(final String type, final ConnectIpListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        HttpClient.get(UrlConfig.accessServersUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String body) {
                // Parsing runs before the listener check, so the address is stored even when no
                // listener is passed.
                boolean found = parseAddress(type, body);
                if (listener == null) {
                    return;
                }
                if (found) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
        });
    }

    private synchronized boolean parseAddress(String type, String body) {
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(body);
            if (!"0".equals(json.optString("code"))) {
                return false;
            }
            JSONArray list = json.optJSONArray("data");
            // An array reply uses only its first element, and an object under data is used
            // directly; for example, data [{ip:A, port:9000}, {ip:B, port:9001}] stores A and
            // 9000.
            JSONObject server = list != null ? list.optJSONObject(0) : json.optJSONObject("data");
            // A missing ip, or a port that is absent, zero or negative (optInt gives 0), rejects
            // the reply and leaves any earlier address for this type in place.
            if (server == null || TextUtils.isEmpty(server.optString("ip")) || server.optInt("port") <= 0) {
                return false;
            }
            hosts.put(type, server.optString("ip"));
            ports.put(type, server.optInt("port"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Opens the link of this type to the address requestIp found, replacing any open one. */
    public void connect(final String type, final SocketCallback callback) {
        String host;
        Integer port;
        final AbstractSocketClient client;
        synchronized (this) {
            // The old link is closed and the map entry swapped under the same lock, so events from
            // the replaced client fail isCurrent and are dropped.
            disconnect(type);
            host = hosts.get(type);
            port = ports.get(type);
            if (host == null || port == null) {
                client = null;
            } else {
                client = "type_udp".equals(type) ? new ChannelSocketClient() : new SocketClient();
                clients.put(type, client);
            }
        }
        if (client == null) {
            // A missing address reports timeout as true, which tells the caller to fetch the
            // address again.
            callback.onConnectFailed(true, type + ":no address");
            return;
        }
        SocketListener listener = new SocketListener() {
            // Separates a close before any open, when the server never answered, from the close of
            // a working link.
            private boolean opened;

            @Override
            public void onOpen(AbstractSocketClient c) {
                if (isCurrent(type, c)) {
                    opened = true;
                    callback.onConnected();
                }
            }

            @Override
            public void onMessage(AbstractSocketClient c, ByteString bytes) {
                if (isCurrent(type, c)) {
                    callback.onMessage(bytes.utf8());
                }
            }

            @Override
            public void onClosing(AbstractSocketClient c, int code, String reason) {
                if (isCurrent(type, c)) {
                    callback.onClosing();
                }
            }

            @Override
            public void onClosed(AbstractSocketClient c, int code, String reason) {
                if (!isCurrent(type, c)) {
                    return;
                }
                remove(type, c);
                if (opened) {
                    callback.onClosed();
                } else {
                    // the server could not be reached at this address
                    callback.onConnectFailed(true, type + ":connect failed " + reason);
                }
            }

            @Override
            public void onFailure(AbstractSocketClient c, Throwable t) {
                if (!isCurrent(type, c)) {
                    return;
                }
                remove(type, c);
                // Only a SocketTimeoutException counts as a timeout; any other error reports
                // false, so the caller need not fetch the address again.
                callback.onConnectFailed(t instanceof SocketTimeoutException, type + ":" + t);
            }
        };
        if (client instanceof ChannelSocketClient) {
            ((ChannelSocketClient) client).connect(listener, host, port);
        } else {
            ((SocketClient) client).connect(listener, host, port);
        }
    }

    /**
     * Compares by identity: a closed or replaced client no longer matches, and that is how its
     * late events are filtered out.
     */
    private synchronized boolean isCurrent(String type, AbstractSocketClient client) {
        return clients.get(type) == client;
    }

    private synchronized void remove(String type, AbstractSocketClient client) {
        if (clients.get(type) == client) {
            clients.remove(type);
        }
    }

    /** Sends the JSON text; false when the link of this type is not open. */
    public boolean send(String type, JSONObject message) {
        AbstractSocketClient client;
        synchronized (this) {
            client = clients.get(type);
        }
        // False when no link of this type exists or the message is null; otherwise the result of
        // the client's own send.
        return client != null && message != null && client.send(ByteString.encodeUtf8(message.toString()));
    }

    public void disconnect(String type) {
        AbstractSocketClient client;
        synchronized (this) {
            client = clients.remove(type);
        }
        if (client != null) {
            client.close();
        }
    }
}
