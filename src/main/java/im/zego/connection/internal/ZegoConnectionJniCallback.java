/*
 * Receives events from the native layer and hands them to Java listeners. Most methods take the UI
 * handler from ZegoConnectionImpl and post a Runnable that reads the current event handler when it
 * runs. onNetAgentReceived is the exception: it calls the listener directly on the caller's
 * thread. HTTP responses are matched by sequence number to callbacks that netAgentStartHttpRequest
 * stored in the per-instance callback map, and each callback is removed once it fires.
 * Cloud-setting results go to ZegoCloudSettingImpl's listener instead of the connection event
 * handler.
 */
package im.zego.connection.internal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import im.zego.connection.callback.IZegoCloudSettingEventHandler;
import im.zego.connection.callback.IZegoConnectionEventHandler;
import im.zego.connection.callback.IZegoNetAgentHttpResponseCallback;
import im.zego.connection.constants.ZegoDnsStrategy;
import im.zego.connection.entity.ZegoAppInfo;
import im.zego.connection.entity.ZegoCloudSettingInfo;
import im.zego.connection.entity.ZegoCustomLogUploadRsp;
import im.zego.connection.entity.ZegoNSAddressConfig;
import im.zego.connection.entity.ZegoNetAgentAddressConfig;
import im.zego.connection.entity.ZegoNetAgentAddressGroup;
import im.zego.connection.entity.ZegoNetAgentHttpContext;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ZegoConnectionJniCallback {

    /**
     * Callbacks invoked from the JNI layer.
     *
     */

    public static void onNetAgentInited(long code) {
        // createConnection sets mUIHandler. While it is still null, a fresh Handler on the main
        // looper is used, so delivery stays on the main thread either way.
        Handler uiHandler = ZegoConnectionImpl.mUIHandler;
        if (null == uiHandler) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read inside run() and not at post time. If destroyConnection
                // clears mEventHandler before the Runnable runs, the event is dropped without a
                // call.
                IZegoConnectionEventHandler h = ZegoConnectionImpl.mEventHandler;
                if (null != h) {
                    h.onNetAgentInited(code);
                }

            }
        });
    }

    /**
     * Uses the same main-thread dispatch as onNetAgentInited and carries the connection ID with
     * its result code.
     */
    public static void onNetAgentConnected(long conID, long code) {
        Handler uiHandler = ZegoConnectionImpl.mUIHandler;
        if (null == uiHandler) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoConnectionEventHandler h = ZegoConnectionImpl.mEventHandler;
                if (null != h) {
                    h.onNetAgentConnected(conID, code);
                }

            }
        });
    }

    public static void onNetAgentClosed(long conID, long code) {
        Handler uiHandler = ZegoConnectionImpl.mUIHandler;
        if (null == uiHandler) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoConnectionEventHandler h = ZegoConnectionImpl.mEventHandler;
                if (null != h) {
                    h.onNetAgentClosed(conID, code);
                }

            }
        });
    }

    public static void onSaveNetAgentAddressInfo(ZegoAppInfo info, ZegoNetAgentAddressConfig netAgentConfig) {
        Handler uiHandler = ZegoConnectionImpl.mUIHandler;
        if (null == uiHandler) {
            uiHandler = new Handler(Looper.getMainLooper());
        }

        ZegoAppInfo info_ = info;
        // The config fields are copied now, at callback time, into a separate object. The Runnable
        // then holds that copy rather than the object passed in.
        ZegoNetAgentAddressConfig info_conn = new ZegoNetAgentAddressConfig();
        info_conn.txID =  netAgentConfig.txID;
        info_conn.rand = netAgentConfig.rand;
        info_conn.secret  =netAgentConfig.secret;
        info_conn.httpStick  = netAgentConfig.httpStick;
        info_conn.tcpStick =  netAgentConfig.tcpStick;
        info_conn.locationID = netAgentConfig.locationID;

        if (netAgentConfig.group != null) {
            // The array copy is shallow: the new array holds the same group elements. A null group
            // skips this step and leaves the copy's group as the constructor set it.
            info_conn.group = new ZegoNetAgentAddressGroup[netAgentConfig.group.length];
            for (int i = 0; i < netAgentConfig.group.length; i++) {
                info_conn.group[i] = netAgentConfig.group[i];
            }
        }
        // Unlike the other events, a missing listener here is logged rather than dropped silently.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoConnectionEventHandler h = ZegoConnectionImpl.mEventHandler;
                if (null != h) {
                    h.onSaveNetAgentAddressInfo(info_, info_conn);
                } else {
                    Log.d("onSaveNetAgentAddressInfo", "failed!");
                }

            }
        });
    }


    public static void onSaveNsAddressInfo(ZegoAppInfo info, ZegoDnsStrategy strategy, ZegoNSAddressConfig[] nsAddresses) {
        Handler uiHandler = ZegoConnectionImpl.mUIHandler;
        if (null == uiHandler) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        ZegoAppInfo info_ = info;
        ZegoDnsStrategy strategy_ = strategy;
        ArrayList<ZegoNSAddressConfig> infoArrayList = new ArrayList<>();
        // nsAddresses must not be null, or this loop throws on the native caller's thread before
        // anything is posted. An empty array posts an empty list.
        for (int i = 0; i < nsAddresses.length; i++) {
            infoArrayList.add(nsAddresses[i]);
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoConnectionEventHandler h = ZegoConnectionImpl.mEventHandler;
                if (null != h) {
                    h.onSaveNsAddressInfo(info_, strategy_, infoArrayList);
                }
            }
        });
    }

    /**
     * The network type is passed through as the raw int given by the native layer.
     */
    public static void onNetTypeChanged(int etype) {
        Handler uiHandler = ZegoConnectionImpl.mUIHandler;
        if (null == uiHandler) {
            uiHandler = new Handler(Looper.getMainLooper());
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoConnectionEventHandler h = ZegoConnectionImpl.mEventHandler;
                if (null != h) {
                    h.onNetTypeChanged(etype);
                }
            }
        });
    }

    public static void onNetAgentReceived(long connectionID, ByteBuffer data, long len) {
        // Nothing is posted here. The listener runs synchronously on the thread the native layer
        // calls from, with the buffer and length it received.
        IZegoConnectionEventHandler h = ZegoConnectionImpl.mEventHandler;
        if (null != h) {
            h.onNetAgentReceived(connectionID, data, len);
        }
    }

    /* dispatch http response to the callback registered for its sequence number*/
    public static void onHttpResponse(ZegoNetAgentHttpContext netAgentHttpContext) {
        Handler uiHandler = ZegoConnectionImpl.mUIHandler;
        if (null == uiHandler) {
            uiHandler = new Handler(Looper.getMainLooper());
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Waits for netAgentStartHttpRequest (which holds this lock) to store the callback.
                synchronized (ZegoConnectionImpl.class) {
                }

                // A null context is ignored. The seq value is compared with the responseId that
                // netAgentStartHttpRequest got from the native call and used as the map key.
                if (netAgentHttpContext != null) {
                    /* sequence number of the http request*/
                    int seqCount = netAgentHttpContext.seq;

                    /* find the callbacks registered under this sequence number*/
                    Set<Map.Entry<ZegoConnectionImpl, ZegoConnectionImpl.CBHandler>> cbEventHandlerEntry = ZegoConnectionImpl.connectionCBEventhandler.entrySet();
                    for (Map.Entry<ZegoConnectionImpl, ZegoConnectionImpl.CBHandler> handleEntry : cbEventHandlerEntry) {
                        // Only handlers with index 1 are searched, and createConnection always
                        // builds its handler with index 1. No callback fires if the instance's
                        // entry is missing.
                        if (handleEntry.getValue().kConnectionIdx == 1) {
                            final Set<Map.Entry<Integer, IZegoNetAgentHttpResponseCallback>> httpResponseHashMapEntry = handleEntry.getValue().netAgentHttpResponseHashMap.entrySet();
                            for (Map.Entry<Integer, IZegoNetAgentHttpResponseCallback> netAgentHttpResponseCallback : httpResponseHashMapEntry) {
                                // getKey() is an Integer compared with an int, so it unboxes and
                                // compares values. Seq 7 matches key 7 whatever Integer instance
                                // holds it. The matched entry is removed once dispatched.
                                if (netAgentHttpResponseCallback.getKey() == seqCount) {
                                    IZegoNetAgentHttpResponseCallback h = netAgentHttpResponseCallback.getValue();
                                    // The entry is removed before the callback runs, so each
                                    // callback fires at most once, and a later response with the
                                    // same seq finds nothing. Removing through the
                                    // ConcurrentHashMap during iteration is allowed. If no
                                    // callback was stored, because the callback was null or the
                                    // request id was 0, the response is dropped.
                                    handleEntry.getValue().netAgentHttpResponseHashMap.remove(seqCount);
                                    if (null != h) {
                                        h.onHttpResponse(netAgentHttpContext);
                                    }
                                    // This break leaves only the inner loop. The outer loop still
                                    // visits any other registered instances.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    public static void onCloudSettingResult(ZegoCloudSettingInfo changedSettings,  ZegoCloudSettingInfo allSettings) {
        Handler uiHandler = ZegoConnectionImpl.mUIHandler;
        if (null == uiHandler) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // destroyConnection clears mEventHandler but not this field, so cloud-setting
                // results do not depend on the connection listener.
                IZegoCloudSettingEventHandler h = ZegoCloudSettingImpl.mCloudEventHandler;
                if (null != h) {
                    h.onCloudSettingResult(changedSettings, allSettings);
                }

            }
        });

    }

    public static void onCustomLogUploadResult(ZegoCustomLogUploadRsp rsp) {
        Handler uiHandler = ZegoConnectionImpl.mUIHandler;
        if (null == uiHandler) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoConnectionEventHandler h = ZegoConnectionImpl.mEventHandler;
                if (null != h) {
                    // This uses the same deferred lookup as the other events, so an upload result
                    // that arrives after destroyConnection is discarded.
                    h.onCustomLogUploadResult(rsp);
                }

            }
        });

    }
}
