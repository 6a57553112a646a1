/*
 * Routes room audio controls to RoomRtcManager through one eagerly created shared instance:
 * setMute toggles the local mic, and pauseRemoteAudio silences the other speakers.
 */
package com.jallazo.busniess.chatroom.manager;

import com.jallazo.busniess.chatroom.api.RoomRtcManager;

/**
 * 房间语音控制: mic and remote audio through RoomRtcManager.
 */
public class AudioController {
    private static final AudioController INSTANCE = new AudioController();

    public static AudioController getInstance() {
        return INSTANCE;
    }

    public void setMute(boolean muted) {
        RoomRtcManager.getInstance().muteLocalAudio(muted);
    }

    public void pauseRemoteAudio() {
        RoomRtcManager.getInstance().muteRemoteAudio();
    }
}
