package com.jallazo.busniess.rtc;

/**
 * Speaking level of one stream or user: uid is the RTC uid or stream id ("0" for the local user),
 * volume runs from 0 to 100.
 */
public class AudioVolume {
    private String uid;
    private float volume;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
