package com.jallazo.busniess.chatroom.manager;

import com.jallazo.busniess.chatroom.api.RoomRtcManager;
import com.jallazo.busniess.rtc.RtcEngineManager;

/**
 * 房间语音控制: mic and remote audio through RoomRtcManager.
 */
public class AudioController {
    private static final AudioController INSTANCE = new AudioController();

    /**
     * While a game locks the mic, it stays muted whatever is asked.
     */
    private boolean gameMicLocked;

    public static AudioController getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return RtcEngineManager.getInstance().getEngine() != null;
    }

    public void setMicMuted(boolean muted) {
        RoomRtcManager.getInstance().muteLocalAudio(muted || gameMicLocked);
    }

    public void setLocalMute(boolean muted) {
        setMicMuted(muted);
    }

    public void setMute(boolean muted) {
        setMicMuted(muted);
    }

    public void setGameMicLocked(boolean locked) {
        gameMicLocked = locked;
        if (locked) {
            RoomRtcManager.getInstance().muteLocalAudio(true);
        }
    }

    public void pauseRemoteAudio() {
        RoomRtcManager.getInstance().muteRemoteAudio();
    }

    public void resumeRemoteAudio() {
        RoomRtcManager.getInstance().unmuteRemoteAudio();
    }

    /**
     * KTV score of the line just sung. The RTC layer reports no per-line score, so every line
     * scores 0.
     */
    public int getLineScore(int resourceId) {
        return 0;
    }
}
