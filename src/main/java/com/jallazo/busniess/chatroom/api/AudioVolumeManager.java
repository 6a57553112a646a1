/*
 * Holds a process-wide singleton that forwards KTV start requests to RoomRtcManager and applies
 * volume-scale updates to SeatConfig entries stored by key. After each update it notifies an
 * optional listener. Updates arrive from RoomRtcManager's engine handler on the main thread.
 */
package com.jallazo.busniess.chatroom.api;

import com.jallazo.busniess.chatroom.bean.SeatConfig;
import com.jallazo.busniess.chatroom.callback.SeatStateListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 麦位声浪-KTV管理
 */
public class AudioVolumeManager {
    
    private static AudioVolumeManager instance;

    private boolean audioEnabled;
    private Map<String, SeatConfig> volumeMap = new HashMap<>();
    private SeatStateListener volumeListener;
    
    private AudioVolumeManager() {
        
    }
    
    public static synchronized AudioVolumeManager getInstance() {
        if (instance == null) {
            instance = new AudioVolumeManager();
        }
        return instance;
    }

    public void startKtvPlay() {
        RoomRtcManager.getInstance().startKtv();
    }
    
    /**
     * Only keys already in volumeMap are acted on, and an unknown key changes nothing and fires no
     * listener call. For a known key, the title is overwritten with the key itself and the scale
     * is set. The listener then receives that same mutated object.
     */
    public void updateVolume(String volKey, float value) {
        SeatConfig volConfig = volumeMap.get(volKey);
        if (volConfig != null) {
            volConfig.setTitle(volKey);
            volConfig.setScale(value);
        }
        if (volumeListener != null && volConfig != null) {
            volumeListener.onConfigChanged(volConfig);
        }
    }
    
    public void setAudioEnabled(boolean enabled) {
        this.audioEnabled = enabled;
    }
}
