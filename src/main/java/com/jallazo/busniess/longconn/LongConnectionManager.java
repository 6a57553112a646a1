/*
 * Keeps one long connection on the "type_udp" channel of CallManager alive. The cycle is: fetch an
 * address, open the channel, send an authenticate request, then heartbeat every 5 seconds. A
 * main-looper Handler drives every retry and deadline through message codes, all sharing the
 * stopped, socketConnecting, authenticated and ipFetching flags with the connection callbacks.
 * start must be called to begin the cycle and stop ends it. Incoming messages are parsed by
 * imBizType: authentication and heartbeat are handled internally, payment and gift messages
 * directly, and the rest go to the message listeners on the UI thread. Returning to the foreground
 * triggers a liveness check.
 */
package com.jallazo.busniess.longconn;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jallazo.business.app.base.ActivityTracker;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.gift.message.GiftMessageHandler;
import com.jallazo.busniess.longconn.socket.callback.CallCallback;
import com.jallazo.busniess.longconn.socket.manager.CallManager;
import com.jallazo.busniess.udp.callback.ConnectIpListener;
import com.jallazo.busniess.udp.callback.LinkStateListener;
import com.jallazo.busniess.udp.callback.MessageListener;
import com.jallazo.busniess.longconn.core.log.ConnectionLogger;
import com.jallazo.lib.common.utils.MainThreadUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class LongConnectionManager {
    private static LongConnectionManager instance = null;
    /**
     * Set by stop and cleared by connect. Handler cases 3, 4, 5 and 7 and the fetch, connect and
     * message callbacks return early while it is set.
     */
    private boolean stopped;
    /**
     * True from openConnection until auth succeeds, the connect fails or the link closes.
     * ensureConnected schedules no fetch while it is set.
     */
    private boolean socketConnecting;
    /**
     * openConnection returns at once while this is true. It is cleared on failure, close,
     * heartbeat timeout, stale auth and each new connect.
     */
    private boolean authenticated;
    /**
     * Refreshed on auth success and on each heartbeat reply; ensureConnected treats the link as
     * alive only within 60000 ms of it.
     */
    private long lastAuthTime;
    /**
     * connect returns early while this is set; both fetch callbacks clear it.
     */
    private boolean ipFetching;  // 标识是否正在获取长链接IP
    /**
     * Incremented on each 5 s tick and decremented on each heartbeat reply. Reconnection happens
     * once it passes 12.
     */
    private int missedHeartbeats = 1;

    /**
     * Receive every message whose imBizType onMessage does not handle itself. Copy-on-write lets
     * stop clear it while a delivery loop is iterating.
     */
    private CopyOnWriteArrayList<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final ConnectionLogger connectionLogger = new ConnectionLogger();
    private CopyOnWriteArrayList<LinkStateListener> stateListeners = new CopyOnWriteArrayList<>();

    /**
     * Message codes: 3 heartbeat tick, 4 fetch address, 5 reopen the connection, 6 foreground auth
     * deadline, 7 auth reply deadline. Each case removes queued copies of its own code before
     * acting.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 3: //发送心跳
                    if (stopped) {
                        return;
                    }
                    handler.removeMessages(3);
                    missedHeartbeats++;
                    // Starting from 1 with no replies, twelve 5000 ms ticks raise it to 13, so the
                    // connection is reopened after about 60 s.
                    if (missedHeartbeats > 12) { // 超时60秒
                        authenticated = false;
                        // authenticated must be cleared first, because openConnection returns at
                        // once while it is true.
                        openConnection();
                    } else {
                        sendHeartbeat();
                    }
                    break;
                case 4: // 获取长连接ip
                    if (stopped) {
                        return;
                    }
                    handler.removeMessages(4);
                    connect();
                    break;
                case 5: // 连接长连接
                    if (stopped) {
                        return;
                    }
                    handler.removeMessages(5);
                    openConnection();
                    break;
                case 6: // 回到前台后8秒内未完成认证
                    // Runs only if auth did not succeed within 8000 ms of ensureConnected arming
                    // it, since auth success removes it.
                    handler.removeMessages(6);
                    for (LinkStateListener listener : stateListeners) {
                        if (listener != null) {
                            listener.onDisconnected();
                        }
                    }
                    break;
                case 7:
                    // Armed 15000 ms after onConnected and removed by a valid auth reply;
                    // otherwise the address is fetched again.
                    handler.removeMessages(7);
                    connectionLogger.logEvent("udp:连接成功但是没有认证回调");
                    // 认证超时, 重新获取ip
                    if (stopped) {
                        return;
                    }
                    handler.removeMessages(4);
                    connect();
                default:
                    break;
            }
        }
    };

    /**
     * Double-checked lazy creation of the single instance.
     */
    public static LongConnectionManager getInstance() {
        if (instance == null) {
            synchronized (LongConnectionManager.class) {
                if (instance == null) {
                    instance = new LongConnectionManager();
                }
            }
        }
        return instance;
    }

    private LongConnectionManager() {
    }

    /**
     * Begins the first address fetch and the foreground watch; stop undoes both.
     */
    public synchronized void start() {
        connect();
        ActivityTracker.addCallback(lifecycleListener);
    }

    /**
     * Returns true only if authenticated within the last 60000 ms. Otherwise it clears
     * authenticated and arms the 8 s deadline. Unless a connect or fetch is already running, it
     * also queues a fetch 2 ms later. E.g. a last auth 70 s ago gives false and a new fetch.
     */
    private boolean ensureConnected() {
        if (authenticated) {
            if (SystemClock.elapsedRealtime() - lastAuthTime <= 60000) {
                return true;
            }
            authenticated = false;
        }

        // Re-armed on every stale call, even while a connect is under way, so state listeners hear
        // onDisconnected if nothing finishes in time.
        handler.removeMessages(6);
        handler.sendEmptyMessageDelayed(6, 8000);

        if (socketConnecting) {
            return false;
        }

        if (ipFetching) {
            return false;
        }

        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, 2);

        return false;
    }


    /**
     * Ignored while a fetch runs. Otherwise it cancels queued fetches and heartbeats, closes the
     * current channel and marks it unauthenticated before fetching a new address.
     */
    private synchronized void connect() {
        if (ipFetching) return;
        // Clearing stopped here is what lets start resume after stop.
        stopped = false;
        ipFetching = true;
        log("开始获取长连接ip");
        handler.removeMessages(4);
        handler.removeMessages(3);
        CallManager.getInstance().disconnect("type_udp");
        authenticated = false;
        CallManager.getInstance().fetchIp("type_udp", new ConnectIpListener() {
            @Override
            public void onSuccess() {
                log("长连接ip获取成功");
                if (stopped) {
                    ipFetching = false;
                    return;
                }
                // ipFetching stays true until openConnection returns, so no second fetch starts
                // meanwhile.
                openConnection();
                ipFetching = false;
            }

            @Override
            public void onFailure() {
                if (stopped) {
                    ipFetching = false;
                    return;
                }
                log("长连接ip获取失败");
                handler.removeMessages(4);
                // A failed fetch is retried through case 4 after 5000 ms.
                handler.sendEmptyMessageDelayed(4, 5000);
                ipFetching = false;
                connectionLogger.logEvent("udp:ip获取失败");
            }
        });
        connectionLogger.logEvent("udp:开始获取长连接ip");
    }

    /**
     * Sends one heartbeat and queues the next tick 5000 ms later; case 3 counts that tick and then
     * sends again or reconnects.
     */
    private void sendHeartbeat() {
        CallManager.getInstance().send("type_udp", buildRequest("HEARTBEAT", "3", -1, "", "WO_CARRY"));
        Message msg = handler.obtainMessage();
        msg.what = 3;
        handler.sendMessageDelayed(msg, 5000);
    }

    /**
     * Skipped while authenticated. Once connected, it sends the authenticate request and waits for
     * the reply in onMessage.
     */
    private void openConnection() {
        if (authenticated) return;
        socketConnecting = true;
        log("开始连接长连接:");
        connectionLogger.logEvent("udp:开始连接长连接");
        handler.removeMessages(3);
        handler.removeMessages(5);
        CallManager.getInstance().connect("type_udp", new CallCallback() {

            @Override
            public void onConnected() {
                if (stopped) {
                    CallManager.getInstance().disconnect("type_udp");
                    return;
                }
                handler.removeMessages(4);
                // Reset to 1 so the 60 s heartbeat budget restarts for the new connection.
                missedHeartbeats = 1;

                CallManager.getInstance().send("type_udp", buildRequest("USER_AUTHENTICATE", "3", -1, "", "WO_CARRY"));

                handler.sendEmptyMessageDelayed(7, 15000);

                log("连接成功:");
            }

            @Override
            public void onFailed(boolean retry, String key) {
                authenticated = false;
                socketConnecting = false;
                log("连接失败:");
                // retry true goes back to the address fetch (case 4), false only reopens the
                // connection (case 5), both after 5000 ms; the pending auth deadline is dropped.
                if (retry) {
                    handler.sendEmptyMessageDelayed(4, 5000);
                } else {
                    handler.sendEmptyMessageDelayed(5, 5000);
                }
                handler.removeMessages(7);
                connectionLogger.logEvent("udp:" + key);
            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onClosed() {
                authenticated = false;
                socketConnecting = false;
                log("连接关闭:");

                // A refetch is queued only if none is pending, so repeated close callbacks queue
                // just one.
                if (!stopped && !handler.hasMessages(4)) {
                    handler.sendEmptyMessageDelayed(4, 5000);
                }
                connectionLogger.logEvent("udp:长链接断开");
            }

            @Override
            public synchronized void onMessage(final String data) {
                if (stopped) {
                    CallManager.getInstance().disconnect("type_udp");
                    return;
                }
                try {
                    // Parse errors and exceptions from any branch are caught and printed, so one
                    // bad message does not end the callback.
                    JSONObject dataObject = new JSONObject(data);
                    final String bizType = dataObject.optString("imBizType");
                    final JSONObject data1 = dataObject.optJSONObject("data");

                    if (TextUtils.equals("USER_AUTHENTICATE", bizType)) {
                        // A valid reply marks the link live, cancels the fetch and both deadlines,
                        // notifies state listeners on the UI thread and starts the heartbeat loop.
                        if (data1.optBoolean("valid")) {
                            log("认证成功:");
                            authenticated = true;
                            lastAuthTime = SystemClock.elapsedRealtime();
                            socketConnecting = false;
                            handler.removeMessages(6);
                            handler.removeMessages(7);
                            handler.removeMessages(4);
                            MainThreadUtils.runOnUiThread(new Runnable() {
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
                            connectionLogger.logEvent("udp:长链接认证成功");
                        } else {
                            // An invalid reply only disconnects; authenticated stays false.
                            CallManager.getInstance().disconnect("type_udp");
                            log("认证失败:");
                            connectionLogger.logEvent("udp:长链接认证失败");
                        }
                    } else if (TextUtils.equals("HEARTBEAT", bizType)) {
                        // Each reply undoes one tick's increment and refreshes lastAuthTime,
                        // keeping ensureConnected's 60 s window open.
                        missedHeartbeats--;
                        lastAuthTime = SystemClock.elapsedRealtime();
                        log("心跳:");
                    } else if ("PAY_SUCCESS".equals(bizType)) {
                        log("支付成功:");
                        AppEventCenter.getInstance().post(22);
                    } else if ("GIFT_NOTIFY".equals(bizType)) {
                        GiftMessageHandler.handleGiftMessage(data1);
                    } else {
                        // The try wraps the whole loop, so a listener that throws stops delivery
                        // to the listeners after it for that message.
                        MainThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    for (MessageListener listener : messageListeners) {
                                        if (listener != null) {
                                            listener.onMessage(data1, bizType);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // Heartbeats are neither logged nor reported; other messages are reported when
                    // isReport is "1".
                    if (!TextUtils.equals("HEARTBEAT", bizType)) {
                        log(":" + data);
                        if (dataObject.has("isReport") && TextUtils.equals("1", dataObject.optString("isReport"))) {
                            connectionLogger.report(dataObject.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Every message listener gets onClose as soon as the connect call returns, each time a
        // connection is opened.
        for (MessageListener listener : messageListeners) {
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    private final ActivityTracker.ForegroundCallback lifecycleListener = new ActivityTracker.ForegroundCallback() {
        @Override
        public void onForeground(Activity activity) {
            if (UserSession.isLogin()) {
                ensureConnected();
            }
        }

        @Override
        public void onBackground(Activity activity) {

        }

        @Override
        public void onReset() {

        }
    };

    /**
     * 停止连接
     */
    public void stop() {
        log("页面退出");
        // Set before anything is cleared, so callbacks and handler cases that check it stop
        // acting.
        stopped = true;
        messageListeners.clear();
        // A null token removes every pending message, cancelling heartbeats, retries and
        // deadlines.
        handler.removeCallbacksAndMessages(null);
        CallManager.getInstance().disconnect("type_udp");
        ActivityTracker.removeCallback(lifecycleListener);
    }

    /**
     * No-op, so every log call has no effect.
     */
    private void log(String message) {
        // 日志输出已关闭
    }

    /**
     * 构造请求体
     */
    private JSONObject buildRequest(String imBizType, String requestType, int callType, String channelId, String requestFunction) {
        // Heartbeat and authenticate requests use this, with no target, chat info or extra data.
        return buildRequestBody(imBizType, requestType, callType, channelId, null, requestFunction, null, null);
    }

    /**
     * Wraps session and device fields around a body built in dataJson, which is created when null;
     * e.g. callType -1 becomes "-1". If put throws, the error is printed and the partly filled
     * request is still returned.
     */
    private JSONObject buildRequestBody(String imBizType, String requestType,
                                        int callType, String channelId, String toAccid, String requestFunction,
                                        JSONObject chatInfoJson, JSONObject dataJson) {
        JSONObject request = new JSONObject();
        try {
            request.put("requestFunction", requestFunction);
            request.put("accid", UserSession.getAccid());
            request.put("appver", UserSession.getAppVersion());
            request.put("os", UserSession.getOs());
            request.put("requestType", requestType);
            request.put("apptypeid", UserSession.getAppTypeId());
            request.put("timestamp", System.currentTimeMillis() + "");
            request.put("messageType", "1");

            if (null == dataJson) {
                dataJson = new JSONObject();
            }
            dataJson.put("callType", callType + "");
            dataJson.put("imBizType", imBizType);
            dataJson.put("channelId", channelId);
            dataJson.put("fromInviteCode", UserSession.getInviteCode());
            // org.json drops a key whose value is null, so a null toAccid leaves targetAccid out.
            dataJson.put("targetAccid", toAccid);
            if (null != chatInfoJson) {
                dataJson.put("chatInfo", chatInfoJson);
            }
            request.put("body", dataJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

}
