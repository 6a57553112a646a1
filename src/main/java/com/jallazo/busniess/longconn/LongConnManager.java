/*
 * Keeps one authenticated socket to the server, addressed by the type_call key, and routes its
 * traffic. init() fetches the server address and connect() opens the socket and sends
 * USER_AUTHENTICATE. A valid reply starts a 5-second heartbeat and a 5-minute activity report. A
 * main-looper Handler drives all timing with codes 1 (report), 2 (heartbeat), 3 (refetch address),
 * 4 (reconnect), 5 (readiness timeout) and 6 (authentication timeout). The fetchingIp, connecting,
 * authenticated and destroyed flags stop overlapping attempts and stop work after release().
 * Incoming packets go by imBizType to gift, profile and payment handlers, or to listeners on the
 * main thread.
 */
package com.jallazo.busniess.longconn;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.base.ActivityTracker;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.gift.cache.GiftListLoader;
import com.jallazo.busniess.gift.message.GiftMessageHandler;
import com.jallazo.busniess.udp.callback.ConnectIpListener;
import com.jallazo.busniess.udp.callback.LinkStateListener;
import com.jallazo.busniess.longconn.core.callback.MessageListener;
import com.jallazo.busniess.longconn.core.log.ConnectionLogger;
import com.jallazo.busniess.longconn.socket.callback.SocketCallback;
import com.jallazo.busniess.longconn.socket.client.SocketClientManager;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.lib.common.utils.ClipboardUtils;
import com.jallazo.lib.common.utils.MainThreadUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class LongConnManager {
    /**
     * Key under which every SocketClientManager call addresses this connection.
     */
    private static final String TYPE_CALL = "type_call";

    private static LongConnManager instance;
    /**
     * elapsedRealtime of the last valid authentication or HEARTBEAT reply; checkConnection treats
     * a gap over 60 s as a lost link.
     */
    private long lastReceiveTime;
    private CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * True from a fetch request until its success or failure callback; a second fetch is refused
     * meanwhile.
     */
    private boolean fetchingIp;
    /**
     * Set true only by a valid USER_AUTHENTICATE reply; sendMessage sends only while it holds.
     */
    private boolean authenticated;
    private boolean connecting;
    /**
     * Set by release(). Callbacks and handler codes 1 to 4 and 6 check it and stop;
     * fetchLongConnIp clears it again.
     */
    private boolean destroyed;
    private final ConnectionLogger logger = new ConnectionLogger();
    private CopyOnWriteArrayList<LinkStateListener> stateListeners = new CopyOnWriteArrayList<>();
    /**
     * Heartbeat ticks minus heartbeat replies, reset to 1 on each socket connect. With no replies
     * after authentication, ticks raise it through 2..12 while still sending. The 13th tick, about
     * 60 s in, exceeds 12 and forces a reconnect.
     */
    private int retryCount = 1;

    private LongConnManager() {
    }

    public static LongConnManager getInstance() {
        if (instance == null) {
            synchronized (LongConnManager.class) {
                if (instance == null) {
                    instance = new LongConnManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addStateListener(LinkStateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public synchronized void removeStateListener(LinkStateListener listener) {
        stateListeners.remove(listener);
    }

    public synchronized void init() {
        fetchLongConnIp();
        // Registering for foreground changes lets a return to the foreground recheck the link.
        ActivityTracker.addCallback(lifecycleCallback);
    }

    private synchronized void fetchLongConnIp() {
        // A fetch already in flight wins; its callback will connect or schedule the retry itself.
        if (fetchingIp) {
            return;
        }
        // Clearing this lets init() run again after release().
        destroyed = false;
        fetchingIp = true;
        logState("开始获取长连接ip");
        // Cancels pending retries, heartbeat and active report, and drops the old socket so its
        // callbacks cannot race the new connection; the new one must authenticate again.
        handler.removeMessages(3);
        handler.removeMessages(2);
        handler.removeMessages(1);
        SocketClientManager.getInstance().disconnect(TYPE_CALL);
        authenticated = false;
        // On success it connects unless release() ran meanwhile; on failure it retries the whole
        // fetch after 5 s through code 3. fetchingIp is cleared on every path so the next fetch
        // can start.
        SocketClientManager.getInstance().requestIp(TYPE_CALL, new ConnectIpListener() {
            @Override
            public void onSuccess() {
                logState("长连接ip获取成功");
                if (destroyed) {
                    fetchingIp = false;
                    return;
                }
                connect();
                fetchingIp = false;
            }

            @Override
            public void onFailure() {
                if (destroyed) {
                    fetchingIp = false;
                    return;
                }
                logState("长连接ip获取失败");
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 5 * 1000);
                fetchingIp = false;
                logger.record("ip获取失败");
            }
        });
        logger.record("开始获取长连接ip");
    }

    public void addListener(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(int callType, String channelId, String imBizType, String requestFunction) {
        sendMessage(callType, channelId, imBizType, requestFunction, null, null);
    }

    public void sendMessage(int callType, String channelId, String imBizType, String requestFunction, JSONObject extra, JSONObject body) {
        sendMessage(callType, channelId, imBizType, null, requestFunction, extra, body);
    }

    /**
     * Without authentication nothing is queued: each listener gets onNotConnected instead, and the
     * caller has to retry later.
     */
    public void sendMessage(int callType, String channelId, String imBizType, String targetAccid, String requestFunction, JSONObject extra, JSONObject body) {
        logState(imBizType);
        if (authenticated) {
            SocketClientManager.getInstance().send(TYPE_CALL, buildPacket(imBizType, "3", callType, channelId, targetAccid, requestFunction, extra, body));
        } else {
            for (MessageListener listener : listeners) {
                if (listener != null) {
                    listener.onNotConnected();
                }
            }
        }
    }

    /**
     * Returns true only for an authenticated link heard from within 60 s; otherwise it starts
     * recovery and returns false.
     */
    public boolean checkConnection() {
        if (authenticated) {
            // A link silent for more than 60 s counts as lost, so sends stop until it
            // authenticates again.
            if (SystemClock.elapsedRealtime() - lastReceiveTime > 60 * 1000) {
                authenticated = false;
            } else {
                return true;
            }
        }
        // Arms an 8 s readiness timeout; a valid authentication reply removes code 5, otherwise
        // state listeners get onDisconnected.
        handler.removeMessages(5);
        handler.sendEmptyMessageDelayed(5, 8 * 1000);

        // An attempt already under way will finish or schedule its own retry, so no new one is
        // started.
        if (connecting) {
            return false;
        }
        if (fetchingIp) {
            return false;
        }
        handler.removeMessages(3);
        // The delay 2 * 1 is 2 ms, so the address refetch runs almost at once on the main looper.
        handler.sendEmptyMessageDelayed(3, 2 * 1);
        return false;
    }

    private void connect() {
        // The heartbeat path clears authenticated first so that this early return does not block a
        // forced reconnect.
        if (authenticated) {
            return;
        }
        connecting = true;
        logState("开始连接长连接:");
        logger.record("开始连接长连接");
        // Stops the previous socket's heartbeat, activity report and pending reconnect before a
        // new socket is opened.
        handler.removeMessages(2);
        handler.removeMessages(1);
        handler.removeMessages(4);
        SocketClientManager.getInstance().connect(TYPE_CALL, new SocketCallback() {
            @Override
            public void onConnected() {
                if (destroyed) {
                    SocketClientManager.getInstance().disconnect(TYPE_CALL);
                    return;
                }
                // The socket is up, so a queued address refetch is dropped and the heartbeat
                // counter starts again.
                handler.removeMessages(3);
                retryCount = 1;
                SocketClientManager.getInstance().send(TYPE_CALL, buildPacket("USER_AUTHENTICATE", "3", -1, "", "WO_CARRY"));
                // If no authentication reply arrives within 15 s, code 6 restarts the address
                // fetch.
                handler.sendEmptyMessageDelayed(6, 15 * 1000);
                logState("连接成功:");
            }

            @Override
            public void onConnectFailed(boolean timeout, String errorMsg) {
                authenticated = false;
                connecting = false;
                logState("连接失败:");
                // A timeout leads to a new address fetch (code 3); other errors retry the known
                // address (code 4). Both wait 5 s.
                if (timeout) {
                    handler.sendEmptyMessageDelayed(3, 5 * 1000);
                } else {
                    handler.sendEmptyMessageDelayed(4, 5 * 1000);
                }
                handler.removeMessages(6);
                logger.record(errorMsg);
            }

            @Override
            public void onClosed() {
                authenticated = false;
                connecting = false;
                logState("连接关闭:");
                // Skips scheduling when a refetch is already queued, so the retry is not doubled.
                if (!destroyed && !handler.hasMessages(3)) {
                    handler.sendEmptyMessageDelayed(3, 5 * 1000);
                }
                logger.record("长链接断开");
            }

            @Override
            public synchronized void onMessage(final String msg) {
                if (destroyed) {
                    SocketClientManager.getInstance().disconnect(TYPE_CALL);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(msg);
                    final String type = json.optString("imBizType");
                    final JSONObject data = json.optJSONObject("data");
                    // A valid reply clears the readiness, authentication and refetch timers and
                    // notifies state listeners on the main thread. It then starts the heartbeat
                    // and report loops. An invalid reply closes the socket.
                    if (TextUtils.equals("USER_AUTHENTICATE", type)) {
                        if (data.optBoolean("valid")) {
                            logState("认证成功:");
                            authenticated = true;
                            lastReceiveTime = SystemClock.elapsedRealtime();
                            connecting = false;
                            handler.removeMessages(5);
                            handler.removeMessages(6);
                            handler.removeMessages(3);
                            MainThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (LinkStateListener listener : stateListeners) {
                                        if (listener != null) {
                                            listener.onAuthenticated();
                                        }
                                    }
                                }
                            });
                            sendHeartbeat();
                            scheduleActiveReport();
                            logger.record("长链接认证成功");
                        } else {
                            SocketClientManager.getInstance().disconnect(TYPE_CALL);
                            logState("认证失败:");
                            logger.record("长链接认证失败");
                        }
                    } else if ("GIFT_NOTIFY".equals(type)) {
                        GiftMessageHandler.handleGiftMessage(data);
                    } else if ("UPDATE_GIFT_RES".equals(type)) {
                        String zipUrl = data.optString("url");
                        GiftListLoader.fetchGiftResources(zipUrl);
                    } else if (TextUtils.equals("HEARTBEAT", type)) {
                        // Only heartbeat replies lower retryCount, and they refresh
                        // lastReceiveTime, which checkConnection reads.
                        retryCount--;
                        lastReceiveTime = SystemClock.elapsedRealtime();
                        logState("心跳:");
                    } else if ("USER_INFO_CHANGE".equals(type)) {
                        UserProfileApi.getInstance().updateAccountFromProfile(data);
                    } else {
                        // PAY_SUCCESS also fires app event 22, then goes to listeners like every
                        // other unmatched type.
                        if ("PAY_SUCCESS".equals(type)) {
                            logState("支付成功:");
                            AppEventCenter.getInstance().dispatch(22);
                        }
                        // Listener calls are posted to the main thread, and their exceptions are
                        // caught there so they never reach the socket callback.
                        MainThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    for (MessageListener listener : listeners) {
                                        if (listener != null) {
                                            listener.onMessage(data, type);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    // Heartbeats are not logged; other packets with isReport equal to "1" go to
                    // the logger's report.
                    if (!TextUtils.equals("HEARTBEAT", type)) {
                        logState(":" + msg);
                        if (json.has("isReport") && TextUtils.equals("1", json.optString("isReport"))) {
                            logger.report(json.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onClosing() {
            }
        });
        // Listeners hear of the attempt as soon as the connect call returns.
        for (MessageListener listener : listeners) {
            if (listener != null) {
                listener.onConnecting();
            }
        }
    }

    private void sendHeartbeat() {
        // Each call queues code 2 in 5 s; that handler counts the tick, then sends the next
        // heartbeat or reconnects.
        SocketClientManager.getInstance().send(TYPE_CALL, buildPacket("HEARTBEAT", "3", -1, "", "WO_CARRY"));
        Message msg = handler.obtainMessage();
        msg.what = 2;
        handler.sendMessageDelayed(msg, 5 * 1000);
    }

    private void scheduleActiveReport() {
        handler.removeMessages(1);
        // A report goes out only in the foreground, but the 5-minute re-queue always happens, so
        // the loop keeps running through background periods.
        if (ActivityTracker.isForeground()) {
            SocketClientManager.getInstance().send(TYPE_CALL, buildPacket("USER_ACTIVE_REPORT", "3", -1, "", "WO_CARRY"));
        }
        Message message = handler.obtainMessage();
        message.what = 1;
        handler.sendMessageDelayed(message, 5 * 60 * 1000);
    }

    public void reportActiveNow() {
        // Sends at once and posts code 1 with no delay, which restarts the 5-minute cycle from
        // now; in the foreground that handler run sends one more report.
        handler.removeMessages(1);
        SocketClientManager.getInstance().send(TYPE_CALL, buildPacket("USER_ACTIVE_REPORT", "3", -1, "", "WO_CARRY"));
        Message message = handler.obtainMessage();
        message.what = 1;
        handler.sendMessage(message);
    }

    public void release() {
        // Marks destroyed, drops all listeners and queued handler messages, closes the socket and
        // unregisters the foreground callback. Calling init() afterwards restarts the cycle.
        logState("页面退出");
        destroyed = true;
        listeners.clear();
        stateListeners.clear();
        handler.removeCallbacksAndMessages(null);
        SocketClientManager.getInstance().disconnect(TYPE_CALL);
        ActivityTracker.removeCallback(lifecycleCallback);
    }

    private JSONObject buildPacket(String imBizType, String requestType, int callType, String channelId, String requestFunction) {
        return buildPacket(imBizType, requestType, callType, channelId, null, requestFunction, null, null);
    }

    private JSONObject buildPacket(String imBizType, String requestType, int callType, String channelId, String targetAccid, String requestFunction, JSONObject extra, JSONObject body) {
        // Fills the envelope with session identity, a millisecond timestamp and messageType "1",
        // and puts the call fields into body. A non-null body is the caller's own object and is
        // filled in place. A JSON error is printed, and the partly built packet is still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("requestFunction", requestFunction);
            json.put("accid", UserSession.getAccid());
            json.put("appver", UserSession.getAppVersion());
            json.put("os", UserSession.getOs());
            json.put("requestType", requestType);
            json.put("apptypeid", UserSession.getAppTypeId());
            json.put("timestamp", System.currentTimeMillis() + "");
            json.put("messageType", "1");

            JSONObject data = body == null ? new JSONObject() : body;
            data.put("callType", callType + "");
            data.put("imBizType", imBizType);
            data.put("channelId", channelId);
            data.put("fromInviteCode", UserSession.getInviteCode());
            data.put("targetAccid", targetAccid);

            // Only activity reports carry the notification-permission flag, as "1" or "0".
            if ("USER_ACTIVE_REPORT".equals(imBizType)) {
                data.put("pushSwitch", ClipboardUtils.isNotificationEnabled(AppContext.getContext()) ? "1" : "0");
            }
            json.put("body", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Bound to the main looper, so every timer and retry decision below runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://主动汇报
                    if (destroyed) {
                        return;
                    }
                    scheduleActiveReport();
                    break;
                case 2://心跳
                    if (destroyed) {
                        return;
                    }
                    // Removing code 2 first leaves only the heartbeat that sendHeartbeat queues
                    // pending.
                    handler.removeMessages(2);
                    retryCount++;
                    if (retryCount > 12) {
                        // connect() returns early while authenticated, so the flag is cleared
                        // first to force a new socket.
                        authenticated = false;
                        connect();
                    } else {
                        sendHeartbeat();
                    }
                    break;
                case 3:
                    // refetch the server address and reconnect
                    if (destroyed) {
                        return;
                    }
                    handler.removeMessages(3);
                    fetchLongConnIp();
                    break;
                case 4:
                    // reconnect with the known address
                    if (destroyed) {
                        return;
                    }
                    handler.removeMessages(4);
                    connect();
                    break;
                case 5:
                    // connection was not ready in time
                    handler.removeMessages(5);
                    for (LinkStateListener listener : stateListeners) {
                        if (listener != null) {
                            listener.onDisconnected();
                        }
                    }
                    break;
                case 6:
                    // No authentication reply came within 15 s of connecting, so the whole address
                    // fetch and connect cycle starts again.
                    handler.removeMessages(6);
                    logger.record("连接成功但是没有认证回调");
                    if (destroyed) {
                        return;
                    }
                    handler.removeMessages(3);
                    fetchLongConnIp();
                    break;
            }
        }
    };


    private final ActivityTracker.ForegroundCallback lifecycleCallback = new ActivityTracker.ForegroundCallback() {
        @Override
        public void onForeground(Activity activity) {
            // Only logged-in users trigger a recheck, which reconnects if the link is stale or
            // down.
            if (UserSession.isLoggedIn()) {
                checkConnection();
            }
        }

        @Override
        public void onReset() {

        }

        @Override
        public void onBackground(Activity activity) {
        }
    };

    // Logging of connection states is disabled.
    private void logState(String state) {
    }
}
