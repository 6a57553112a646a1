/*
 * Drives the shared RTC engine from RtcEngineManager for a live room. It joins the channel with
 * options built from LiveInfo and the user's seat state, toggles local and remote audio, switches
 * client role and leaves. Each engine operation fetches the engine afresh and does nothing when
 * there is none. Engine events arrive through one RtcEventListener that joinRtcChannel installs,
 * and each is posted to the main looper. From there it goes to the current SeatEventAdapter,
 * except volume-scale changes, which go to AudioVolumeManager.
 */
package com.jallazo.busniess.chatroom.api;

import android.os.Handler;
import android.os.Looper;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.callback.SeatEventAdapter;
import com.jallazo.busniess.rtc.AudioVolume;
import com.jallazo.busniess.rtc.ChannelOptions;
import com.jallazo.busniess.rtc.EngineReadyListener;
import com.jallazo.busniess.rtc.RtcEngine2;
import com.jallazo.busniess.rtc.RtcEngineManager;
import com.jallazo.busniess.rtc.RtcEventListener;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 房间RTC管理
 */
public class RoomRtcManager {

    private static RoomRtcManager instance;
    /**
     * Read inside the posted runnables, so clearing it also stops adapter delivery of events that
     * are already queued.
     */
    private SeatEventAdapter callback;
    /**
     * Main-looper handler through which every engine callback is re-posted, so adapter and
     * AudioVolumeManager calls run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RoomRtcManager() {

    }

    public void setCallback(SeatEventAdapter callback) {
        this.callback = callback;
    }

    public static synchronized RoomRtcManager getInstance() {
        if (instance == null) {
            instance = new RoomRtcManager();
        }
        return instance;
    }

    public void onLiveInfoChanged(LiveInfo liveInfo) {

    }

    public void registerStreamListener(String roomId, EngineReadyListener streamEventListener) {
        RtcEngineManager.getInstance().addEngineReadyListener(roomId, streamEventListener);
    }

    /**
     * Defers joining until the engine for roomId reports ready. The LiveInfo is looked up by
     * liveId at that moment, so it must already be stored in RoomStateManager or the join is
     * silently skipped.
     */
    public void joinRoomWhenReady(final String liveId, final String roomId) {
        registerStreamListener(roomId, new EngineReadyListener() {

            @Override
            public void onEngineReady(RtcEngine2 rtcEngine) {
                LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(liveId);
                if (liveInfo != null) {
                    joinRtcChannel(liveInfo);
                }
            }
        });
    }

    private RtcEngine2 getRtcEngine() {
        return RtcEngineManager.getInstance().getEngine();
    }

    /**
     * 加入频道
     *
     * @param liveInfo 直播间信息
     */
    public void joinRtcChannel(LiveInfo liveInfo) {
        RtcEngine2 engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        // initEngine re-initialises the engine and attaches rtcListener before the join. This is
        // the only place the listener is attached.
        initEngine();
        engine.setEnableAudioVolumeIndication(true);
        // Sub-live type 2 selects the game audio profile, and every other value uses the default
        // audio config.
        if (liveInfo.getSubLiveType() == 2) {
            engine.setGameAudioConfig();
        } else {
            engine.setAudioConfig();
        }
        ChannelOptions channelOptions = new ChannelOptions();
        channelOptions.setToken(liveInfo.getRtcToken());
        channelOptions.setChannelId(liveInfo.getChannelId());
        channelOptions.setOptionalInfo("AgoraWithBeauty");
        // The RTC uid is the user's invite code parsed as an integer.
        channelOptions.setUid(StringUtils.parseInt(UserSession.getInviteCode()));
        // A user already on a seat joins in role 1 (broadcaster, per setClientRole's doc), and
        // anyone else in role 2 (audience).
        if (RoomStateManager.getInstance().isSelfOnSeat(liveInfo.getId())) {
            channelOptions.setClientRole(1);
        } else {
            channelOptions.setClientRole(2);
        }
        engine.enableCamera(false);
        // Unmuting before the join resets any earlier muteRemoteAudio call.
        unmuteRemoteAudio();
        engine.joinChannel(channelOptions);
        // After joining, a seated user's local stream follows the seat's closed-speak flag. A user
        // without a seat keeps the engine's current local mute state.
        Seat seat = RoomStateManager.getInstance().getSeat(liveInfo.getId(), UserSession.getAccid());
        if (seat != null) {
            muteLocalAudio(seat.isCloseSpeak());
        }
    }

    /**
     * 播放音频流
     *
     * @param uniqueId 音频流标识
     */
    public void playAudioStream(int uniqueId) {
        RtcEngine2 engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        // The engine takes the stream id as text, so 42 is passed as "42".
        engine.playingAudioStream(String.valueOf(uniqueId));
    }

    private void initEngine() {
        RtcEngine2 engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.initializeEngine();
        engine.setEventHandler(rtcListener);
    }

    /**
     * 关/开口（禁止/允许发布本地语音流）
     *
     * @param close true 为关口
     */
    public void muteLocalAudio(boolean close) {
        RtcEngine2 engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.muteLocalAudioStream(close);
    }

    /**
     * 设置用户角色为主播或者观众
     *
     * @param clientRole 主播：1；其他值为观众：2
     */
    public void setClientRole(int clientRole) {
        RtcEngine2 engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        // Any value other than 1 becomes 2, so 0 or 3 both make the user audience.
        if (clientRole == 1) {
            engine.setClientRole(1);
        } else {
            engine.setClientRole(2);
        }
    }

    public void muteRemoteAudio() {
        RtcEngine2 engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.muteAllPlayStreamAudio(true);
    }

    public void unmuteRemoteAudio() {
        RtcEngine2 engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.muteAllPlayStreamAudio(false);
    }

    public void startKtv() {
        RtcEngine2 engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.startPlayKtv();
    }

    public void leaveChannel() {
        // The adapter is cleared before the engine check, so adapter delivery stops even when no
        // engine exists.
        callback = null;
        RtcEngine2 engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.leaveRoom();
        // Removing the handler after leaving stops rtcListener receiving events until the next
        // joinRtcChannel.
        engine.removeEventHandler();
    }

    private final RtcEventListener rtcListener = new RtcEventListener() {

        @Override
        public void onVolumeListUpdated(final List<AudioVolume> buffer) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // A null volume list is dropped on the main thread.
                    if (callback != null && buffer != null) {
                        callback.onSeatListUpdated(buffer);
                    }
                }
            });
        }

        @Override
        public void onMessageReceived(final int uid, final int streamId, final byte[] data) {
            // The bytes are decoded with the platform default charset and must form a JSON object.
            // Anything else is printed and dropped without reaching the adapter.
            String dataStr = new String(data);
            try {
                final JSONObject jsonObject = new JSONObject(dataStr);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSeatExtraUpdated(uid, streamId, jsonObject);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSeatIndexChanged(final int newSeatIndex) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSeatIndexChanged(newSeatIndex);
                    }
                }
            });
        }

        @Override
        public void onTimeTick(final long newTime) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTimeTick(newTime);
                    }
                }
            });
        }

        @Override
        public void onVolumeChanged(final String name, final float volumeScale) {
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    // Volume-scale changes bypass the adapter and go to AudioVolumeManager under
                    // the engine-reported name, so they do not depend on setCallback.
                    AudioVolumeManager.getInstance().updateVolume(name, volumeScale);
                }
            });
        }

        @Override
        public void onSeatChanged(final int seatIndex) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        // The engine reports a single index, which becomes onSeatSwapped's first
                        // argument with 0 as the second.
                        callback.onSeatSwapped(seatIndex, 0);
                    }
                }
            });
        }
    };
}
