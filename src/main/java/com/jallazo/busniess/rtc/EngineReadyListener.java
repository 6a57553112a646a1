package com.jallazo.busniess.rtc;

/**
 * Told once the RTC engine exists and can join a channel.
 */
public interface EngineReadyListener {
    void onEngineReady(RtcEngine2 rtcEngine);
}
