package com.jallazo.busniess.rtc;

import android.os.Handler;
import android.os.Looper;

import com.jallazo.busniess.rtc.zego.ZegoRtcEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * Owns the one RTC engine of the app (Zego). addEngineReadyListener creates it when missing and
 * tells the listener on the main thread; one pending listener per room, a newer one replaces it.
 */
public class RtcEngineManager {
    private static RtcEngineManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, EngineReadyListener> readyListeners = new HashMap<>();
    private RtcEngine2 engine;

    public static synchronized RtcEngineManager getInstance() {
        if (instance == null) {
            instance = new RtcEngineManager();
        }
        return instance;
    }

    private RtcEngineManager() {
    }

    /** The engine, or null before the first room asked for it. */
    public synchronized RtcEngine2 getEngine() {
        return engine;
    }

    public synchronized void addEngineReadyListener(final String roomId, EngineReadyListener listener) {
        readyListeners.put(roomId, listener);
        if (engine == null) {
            engine = new ZegoRtcEngine();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                EngineReadyListener pending;
                RtcEngine2 ready;
                synchronized (RtcEngineManager.this) {
                    pending = readyListeners.remove(roomId);
                    ready = engine;
                }
                if (pending != null && ready != null) {
                    pending.onEngineReady(ready);
                }
            }
        });
    }
}
