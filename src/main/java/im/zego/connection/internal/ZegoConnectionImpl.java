package im.zego.connection.internal;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import im.zego.connection.ZegoConnection;
import im.zego.connection.callback.IZegoConnectionEventHandler;
import im.zego.connection.callback.IZegoNetAgentHttpResponseCallback;
import im.zego.connection.constants.ZegoCustomLogLevel;
import im.zego.connection.constants.ZegoServerSourceType;
import im.zego.connection.entity.ZegoCustomLogUploadReq;
import im.zego.connection.entity.ZegoNSAddressConfig;
import im.zego.connection.entity.ZegoNetAgentAddressConfig;
import im.zego.connection.entity.ZegoNetAgentHttpRequest;
import im.zego.connection.entity.ZegoNetAgentOptions;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Zego RTC SDK global variables definition and some method implementation.
 * We do some biz work internal, it's complicated to use Builder pattern, so we use singleton pattern.
 *
 * @class ZegoConnectionImpl
 */
public class ZegoConnectionImpl extends ZegoConnection {

    /**
     * Holds one instance's HTTP response callbacks. onHttpResponse only dispatches through
     * handlers whose kConnectionIdx is 1, so a handler built with any other index never receives
     * responses.
     */
    public static class CBHandler {
        /* connection index controls  which instance receives notification*/
        public int kConnectionIdx = 1;/* 1: connection handle*/

        /**
         * Keyed by the id returned from the native netAgentStartHttpRequest; onHttpResponse
         * matches it against the response's seq. It must be assigned before use, as
         * createConnection does.
         */
        public ConcurrentHashMap<Integer, IZegoNetAgentHttpResponseCallback> netAgentHttpResponseHashMap;

        public CBHandler(int idx) {
            kConnectionIdx = idx;
        }
    }

    /**
     * Android application context.
     */
    public static Context context;

    /**
     * SDK callback event handler
     */
    public static IZegoConnectionEventHandler mEventHandler;

    /**
     * UI thread message handler.
     */
    public static Handler mUIHandler;

    /**
     * It is read and written only under the class lock here; volatile also keeps a read outside
     * the lock current.
     */
    private static volatile ZegoConnectionImpl inst = null;

    /**
     * @brief register Java callback by different instance, connectionCBEventhandler is mapping {ZegoConnectionImpl : CBHandler}
     */
    public static ConcurrentHashMap<ZegoConnectionImpl, CBHandler> connectionCBEventhandler = new ConcurrentHashMap<>();

    /**
     * Stays false when loading fails, so callers can check it before relying on native calls.
     */
    public static boolean hasSoLoaded = false;
    static {
        try {
            System.loadLibrary("ZegoConnection");
            hasSoLoaded = true;
            Log.d("load ZC so", "successful");
        } catch (UnsatisfiedLinkError e) {
            Log.e("ZEGO", "load ZegoConnection native library failed", e);
            hasSoLoaded = false;
        }
    }

    /**
     * Create a ZegoConnection instance.
     * This function must be called before you call other function.
     * @brief ZegoConnection single instance, internal biz  need send pendding callback , so we only hold one instance
     * @param context Android application context.
     * @param eventHandler SDK callback event handler.
     * @return SDK operation instance.
     */
    public static ZegoConnection createConnection(Application context, IZegoConnectionEventHandler eventHandler) {
        // The lock makes creation happen once. A later call returns the existing instance and
        // ignores its context and eventHandler.
        synchronized (ZegoConnectionImpl.class) {
            if (null != inst) {
                return inst;
            }
            // The null check comes after the early return, so a null context is accepted once an
            // instance exists.
            if (null == context) {
                throw new RuntimeException("[ZEGO] Android application context not set!");
            }
            inst = new ZegoConnectionImpl();

            // Events are posted through this handler, so they run on the main thread.
            mUIHandler = new Handler(Looper.getMainLooper());

            ZegoConnectionImpl.context = context;
            // The handler is set only when none is held. destroyConnection clears it, so a later
            // createConnection takes the new handler.
            if (mEventHandler == null) {
                Log.d("createInstance","set event");
                ZegoConnectionImpl.mEventHandler = eventHandler;
            }

            //bind callback with this connection instance, and store that by kConnectionIdx
            CBHandler handler = new CBHandler(1);
            handler.netAgentHttpResponseHashMap = new ConcurrentHashMap<>();
            // The key is the instance itself; netAgentStartHttpRequest finds its map through
            // `this`.
            connectionCBEventhandler.put(inst, handler);

            // Native setup runs last, after the statics it may call back into are set.
            ZegoConnectionJniApi.initEvent();
            ZegoConnectionJniApi.initPlatform(context);
            return inst;
        }
    }


    /**
     * This only tears down native events, drops the instance and clears the event handler. The
     * context, UI handler and callback map entry stay, and a second call does nothing.
     */
    public static void destroyConnection() {
        synchronized (ZegoConnectionImpl.class) {
            if (null != inst) {
                ZegoConnectionJniApi.uninitEvent();
                inst = null;
                mEventHandler = null;
            }
        }
    }

    /**
     * Set print information with custom log files.
     *
     * @param logDir The path of the log file, UTF8 encoding.
     * @param logFileName The name of the log file, UTF8 encoding.
     * @param logFileSuffix The suffix of the log file, UTF8 encoding.
     * @return Log file setting results
     */
    public static boolean setCustomLogFile(String logDir, String logFileName, String logFileSuffix) {
        return ZegoConnectionJniApi.setCustomLogFile(logDir, logFileName, logFileSuffix);
    }

    /**
     * Set print information with log files.
     * @param logDir The path of the log file, UTF8 encoding.
     */
    public static void setLogFile(String logDir) {
        ZegoConnectionJniApi.setLogFile(logDir);
    }



    @Override
    public void setZegoNsAddressInfo(ArrayList<ZegoNSAddressConfig> addressConfigs, ZegoServerSourceType serverSourceType) {
        // A null serverSourceType throws here; only its int value goes to native code.
        ZegoConnectionJniApi.setZegoNsAddressInfo(addressConfigs, serverSourceType.value());
    }

    @Override
    public void setNetAgentAddressInfo(ZegoNetAgentAddressConfig addrConfig) {
        ZegoConnectionJniApi.setNetAgentAddressInfo(addrConfig);
    }


    @Override
    public void setNetAgentUserID(String userID) {
        ZegoConnectionJniApi.setNetAgentUserID(userID);
    }

    @Override
    public void setNetAgentDefaultDomain(String defaultDomain) {
        ZegoConnectionJniApi.setNetAgentDefaultDomain(defaultDomain);
    }

    @Override
    public void setNetAgentBackupIps(String backupIps) {
        ZegoConnectionJniApi.setNetAgentBackupIps(backupIps);
    }

    @Override
    public void writeCustomLog(String customText, ZegoCustomLogLevel level) {
        ZegoConnectionJniApi.writeCustomLog(customText, level.value());
    }

    @Override
    public void uploadCustomLog(ZegoCustomLogUploadReq param) {
        ZegoConnectionJniApi.uploadCustomLog(param);
    }


    @Override
    public void netHttpInit() {
        ZegoConnectionJniApi.netHttpInit();
    }

    /**
     * @brief uninit zego net http system
     */
    @Override
    public void netHttpUninit() {
        ZegoConnectionJniApi.netHttpUninit();
    }

    @Override
    public void netAgentInit(ZegoNetAgentOptions netAgentOptions) {
        ZegoConnectionJniApi.netAgentInit(netAgentOptions);
    }


    @Override
    public void netAgentUninit() {
        ZegoConnectionJniApi.netAgentUninit();
    }

    /**
     * net agent async connect to server
     */
    @Override
    public int netAgentConnect(String address, int port) {
        return ZegoConnectionJniApi.netAgentConnect(address, port);
    }

    /**
     * net agent break connect or close connect
     * <p>
     * you can use netAgentConnect again to connect to server
     */
    @Override
    public void netAgentClose(long connectionID) {
        ZegoConnectionJniApi.netAgentClose(connectionID);
    }

    /**
     * start http request, such as http get or post request
     *
     * @param httpRequest  http request content, like url, header and so on
     * @param responseCallback  http request result callback
     */
    @Override
    public void netAgentStartHttpRequest(ZegoNetAgentHttpRequest httpRequest, IZegoNetAgentHttpResponseCallback responseCallback) {

        // An instance missing from the map sends no request at all.
        CBHandler handler= connectionCBEventhandler.get(this);
        if(null == handler)
        {
            return;
        }


        // A response id of 0 means no callback is stored. A null callback is not stored either, so
        // its response is dropped.
        synchronized (ZegoConnectionImpl.class) {
            int responseId = ZegoConnectionJniApi.netAgentStartHttpRequest(httpRequest);
            if (0 == responseId) {
                return;
            }
            if(responseCallback != null ){
                handler.netAgentHttpResponseHashMap.put(responseId, responseCallback);
            }
        }
    }

}
