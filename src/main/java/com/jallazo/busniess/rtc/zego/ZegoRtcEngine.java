package com.jallazo.busniess.rtc.zego;

import android.view.View;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.TaggedCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.rtc.AudioVolume;
import com.jallazo.busniess.rtc.ChannelOptions;
import com.jallazo.busniess.rtc.DestroyCallback;
import com.jallazo.busniess.rtc.RtcEngine2;
import com.jallazo.busniess.rtc.RtcEventListener;
import com.jallazo.busniess.rtc.VideoParams;
import com.jallazo.business.AppContext;
import com.jallazo.lib.common.utils.StringUtils;

import im.zego.zegoexpress.ZegoCopyrightedMusic;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicDownloadCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicEventHandler;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetKrcLyricByTokenCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetLrcLyricCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicInitCallback;
import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler;
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.constants.ZegoAECMode;
import im.zego.zegoexpress.constants.ZegoANSMode;
import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoMediaPlayerAudioChannel;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoBufferType;
import im.zego.zegoexpress.constants.ZegoVideoMirrorMode;
import im.zego.zegoexpress.constants.ZegoViewMode;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicConfig;
import im.zego.zegoexpress.entity.ZegoCustomVideoProcessConfig;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;
import im.zego.zegoexpress.entity.ZegoVoiceChangerParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * zego rtc adapter
 */
public class ZegoRtcEngine extends RtcEngine2 {

    /**
     * Receiver of every translated event; set by setEventHandler and cleared first in
     * destroyEngine, so each callback checks it for null before use.
     */
    private RtcEventListener listener;
    /**
     * Null before initializeEngine and after destroyEngine; in those windows the wrapper methods
     * return without effect, and joinChannel still returns 0.
     */
    private ZegoExpressEngine engine;
    /**
     * Created lazily by initMediaPlayer and destroyed by stopPlayKtv, setAudioConfig or
     * destroyEngine, so a later prePlayKtvSource builds a fresh player with aux enabled again.
     */
    private ZegoMediaPlayer mediaPlayer;
    /**
     * Created only by initKtvConfig while it is null; the lyric and download methods do nothing
     * and never call back while this is null.
     */
    private ZegoCopyrightedMusic copyrightedMusic;

    /**
     * One handler instance is passed to createEngine and is re-registered by setEventHandler, so
     * swapping listeners never needs a new handler object.
     */
    private final IZegoEventHandler eventHandler = new IZegoEventHandler() {

        @Override
        public void onRoomUserUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoUser> userList) {
            // Only an ADD update carrying exactly one user is forwarded. A batch of two joiners in
            // one update is not reported, and DELETE updates are never reported here.
            if (updateType == ZegoUpdateType.ADD && listener != null && userList.size() == 1) {
                listener.onRemoteUserJoined(StringUtils.nullToEmpty(userList.get(0).userID));
            }
        }

        @Override
        public void onRoomStateUpdate(String roomID, ZegoRoomState state, int errorCode, JSONObject extendedData) {
            //房间状态改变回调
            if (errorCode == 0) {
                // With error code 0, CONNECTED maps to onRoomConnected and DISCONNECTED to
                // onRoomDisconnected; other states such as CONNECTING produce no call in this
                // branch.
                if (state == ZegoRoomState.CONNECTED) {
                    if (listener != null) {
                        listener.onRoomConnected();
                    }
                } else if (state == ZegoRoomState.DISCONNECTED) {
                    if (listener != null) {
                        listener.onRoomDisconnected();
                    }
                }
            } else {
                // A non-zero code always reaches onRoomError. Only the code 1002055 also raises
                // onRoomAlert(1), which is delivered before onRoomError.
                if (listener != null && errorCode == 1002055) {
                    listener.onRoomAlert(1);
                }
                if (listener != null) {
                    listener.onRoomError(errorCode);
                }
            }
            // Runs after either branch, so a clean DISCONNECTED gives onRoomDisconnected then
            // onRoomClosed, and a failed DISCONNECTED gives onRoomError then onRoomClosed.
            if (listener != null && state == ZegoRoomState.DISCONNECTED) {
                listener.onRoomClosed();
            }
        }

        @Override
        public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
            //房间流信息更新回调

            if (updateType == ZegoUpdateType.ADD) {
                // Each added stream is announced with onStreamAdded and then state 0, so the
                // listener sees a known starting state before any camera updates arrive.
                for (int i = 0; i < streamList.size(); i++) {
                    if (listener != null) {
                        listener.onStreamAdded(StringUtils.nullToEmpty(streamList.get(i).streamID));
                        listener.onStreamStateChanged(StringUtils.nullToEmpty(streamList.get(i).streamID), 0);
                    }
                }
            } else {
                // Any non-ADD update is treated as removal. Playback of each stream is stopped
                // even when no listener is set, and then onStreamRemoved is sent with reason 0.
                for (int i = 0; i < streamList.size(); i++) {
                    stopPlayingStream(streamList.get(i).streamID);
                    if (listener != null) {
                        listener.onStreamRemoved(StringUtils.nullToEmpty(streamList.get(i).streamID), 0);
                    }
                }
            }
        }

        @Override
        public void onRemoteCameraStateUpdate(String streamID, ZegoRemoteDeviceState state) {
            // Camera state is mapped to stream-state codes: MUTE gives 1 and OPEN gives 2. Other
            // device states are not forwarded.
            super.onRemoteCameraStateUpdate(streamID, state);
            //streamID=远程流id,1禁用摄像头,2启用摄像头
            if (state == ZegoRemoteDeviceState.MUTE) {
                if (listener != null) {
                    listener.onStreamStateChanged(StringUtils.nullToEmpty(streamID), 1);
                }
            } else if (state == ZegoRemoteDeviceState.OPEN) {
                if (listener != null) {
                    listener.onStreamStateChanged(StringUtils.nullToEmpty(streamID), 2);
                }
            }
        }

        @Override
        public void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevels) {
            //远端流声音强度回调,HashMap=流通道对集合，key=流id，value=声音强度
            if (soundLevels != null) {
                // Builds one AudioVolume per remote stream, keyed by stream ID. For example, the
                // map {a=12.5, b=0} produces two entries; a null map is passed on as a null list.
                List<AudioVolume> volumes = new ArrayList<>();
                for (String streamID : soundLevels.keySet()) {
                    AudioVolume volume = new AudioVolume();
                    volume.setUid(streamID);
                    volume.setVolume(soundLevels.get(streamID));
                    volumes.add(volume);
                }
                if (listener != null) {
                    listener.onVolumeListUpdated(volumes);
                }
            } else {
                if (listener != null) {
                    listener.onVolumeListUpdated((List<AudioVolume>) null);
                }
            }
        }

        @Override
        public void onCapturedSoundLevelUpdate(float soundLevel) {
            //本地流声音强度回调
            List<AudioVolume> volumes = new ArrayList<>();
            AudioVolume volume = new AudioVolume();
            // The local capture level is sent as a one-item list with uid "0", through the same
            // callback as remote levels, so the listener has to tell the two apart by uid.
            volume.setUid("0");
            volume.setVolume(soundLevel);
            volumes.add(volume);
            if (listener != null) {
                listener.onVolumeListUpdated(volumes);
            }
        }

        @Override
        public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode, JSONObject extendedData) {
            super.onPublisherStateUpdate(streamID, state, errorCode, extendedData);
            // Only the transition to NO_PUBLISH is reported; the stream ID and error code are not
            // passed on.
            if (listener != null && state == ZegoPublisherState.NO_PUBLISH) {
                listener.onPublishStopped();
            }
        }

        @Override
        public void onPlayerStateUpdate(String streamID, ZegoPlayerState state, int errorCode, JSONObject extendedData) {
            super.onPlayerStateUpdate(streamID, state, errorCode, extendedData);
            // Any stream that reaches NO_PLAY raises onPlayStopped without saying which stream, so
            // the listener cannot tell streams apart here.
            if (listener != null && state == ZegoPlayerState.NO_PLAY) {
                listener.onPlayStopped();
            }
        }

        @Override
        public void onPlayerRecvSEI(String streamID, byte[] data) {
            if (listener != null) {
                // SEI bytes are forwarded unchanged, with a fixed 0 in the uid slot; the stream ID
                // identifies the sender.
                listener.onSeiReceived(StringUtils.nullToEmpty(streamID), 0, data);
            }
        }
    };

    @Override
    public void initializeEngine() {
        // The app ID string resource is parsed to a long and combined with the app sign, the
        // GENERAL scenario and this class's eventHandler; the boolean passed is the SDK's
        // test-environment flag, set to false.
        engine = ZegoExpressEngine.createEngine(StringUtils.parseLong(ResourceUtils.getString(R.string.zego_app_id)),
                ResourceUtils.getString(R.string.zego_app_sign),
                false,
                ZegoScenario.GENERAL,
                AppContext.getApplication(), eventHandler);
    }


    @Override
    public int joinChannel(ChannelOptions options) {

        // Never changes, so joinChannel always returns 0; whether the room login succeeded is
        // reported later through onRoomStateUpdate.
        int status = 0;
        if (engine != null) {
            // The numeric uid becomes the Zego user ID string; for example, uid 42 logs in as
            // "42".
            ZegoUser user = new ZegoUser(String.valueOf(options.getUid()));
            ZegoRoomConfig config = new ZegoRoomConfig();
            config.token = options.getToken();
            // Enables room user notifications, which is what makes onRoomUserUpdate fire for
            // joiners.
            config.isUserStatusNotify = true;
            engine.loginRoom(options.getChannelId(), user, config);
            // Role 1 publishes right after login, using the session user ID as the stream ID, the
            // same ID that setClientRole(1) uses.
            if (options.getRole() == 1) {
                startPublishingStream(UserSession.getUserId());
            }
        }
        return status;
    }

    @Override
    public void setClientRole(int role) {
        // Role 1 starts publishing; every other role value stops publishing, so switching back to
        // role 1 later starts publishing again.
        if (role == 1) {
            startPublishingStream(UserSession.getUserId());
        } else {
            stopPublishingStream();
        }
    }

    @Override
    public void destroyEngine(final DestroyCallback destroyCallback) {

        // Cleared first so that events arriving while the engine shuts down reach no listener.
        listener = null;
        // The player is stopped and unhooked before the engine destroys it, so no progress or
        // state callback can run on a released player.
        if (mediaPlayer != null && engine != null) {
            mediaPlayer.stop();
            mediaPlayer.setEventHandler(null);
            engine.destroyMediaPlayer(mediaPlayer);
            mediaPlayer = null;
        }
        if (copyrightedMusic != null) {
            copyrightedMusic.setEventHandler(null);
            copyrightedMusic = null;
        }
        mediaPlayer = null;
        if (engine != null) {
            // Engine destruction is asynchronous; destroyCallback runs only from the SDK
            // completion callback.
            ZegoExpressEngine.destroyEngine(new IZegoDestroyCompletionCallback() {
                @Override
                public void onDestroyCompletion() {
                    if (destroyCallback != null) {
                        destroyCallback.onDestroyed();
                    }
                }
            });
            // The field is cleared at once rather than on completion, so calls made during
            // teardown become no-ops.
            engine = null;
        } else {
            // With no engine there is nothing to wait for, so the callback runs synchronously on
            // the caller's thread.
            if (destroyCallback != null) {
                destroyCallback.onDestroyed();
            }
        }
    }


    /**
     * 开始推流
     *
     * @param streamId 本地流ID
     */
    @Override
    public void startPublishingStream(String streamId) {
        if (engine != null) {
            // The stream ID passed here is the one remote users see in onRoomStreamUpdate and pass
            // to setupRemoteVideo.
            engine.startPublishingStream(streamId);
        }
    }

    @Override
    public void setEventHandler(final RtcEventListener listener) {
        // The listener is stored before re-registration. Unregistering and then registering the
        // same handler leaves the engine pointing at eventHandler, which reads the new listener.
        this.listener = listener;
        removeEventHandler();
        if (engine != null) {
            engine.setEventHandler(eventHandler);
        }
    }

    @Override
    public void removeEventHandler() {
        if (engine != null) {
            // Detaches the SDK handler but keeps the listener field, so setEventHandler can
            // restore delivery later.
            engine.setEventHandler(null);
        }
    }

    @Override
    public void leaveRoom() {
        if (engine != null) {
            // Leaves the current room without naming it; the overload below logs out of one room
            // by ID.
            engine.logoutRoom();
        }
    }

    @Override
    public void leaveRoom(String roomID) {
        if (engine != null) {
            engine.logoutRoom(roomID);
        }
    }

    @Override
    public void enableCamera(boolean enabled) {
        if (engine != null) {
            engine.enableCamera(enabled);
        }
    }

    @Override
    public void muteMicrophone(boolean mute) {
        if (engine != null) {
            engine.muteMicrophone(mute);
        }
    }

    @Override
    public void muteLocalVideoStream(boolean muted) {
        if (engine != null) {
            // Stops sending video in the published stream, while enableCamera above controls the
            // capture device itself.
            engine.mutePublishStreamVideo(muted);
        }
    }

    @Override
    public void muteLocalAudioStream(boolean muted) {
        if (engine != null) {
            // Stops sending audio in the published stream; muteMicrophone above mutes the capture.
            engine.mutePublishStreamAudio(muted);
        }
    }

    @Override
    public void useFrontCamera(boolean useFront) {
        if (engine != null) {
            engine.useFrontCamera(useFront);
        }
    }

    @Override
    public void setupRemoteVideo(String streamId, View view) {
        // A null view still starts playback, but without a render canvas, so the stream's audio
        // plays and nothing is drawn.
        if (view == null) {
            if (engine != null) {
                engine.startPlayingStream(streamId);
            }
            return;
        }
        if (engine != null) {
            ZegoCanvas canvas = new ZegoCanvas(view);
            // ASPECT_FILL keeps the aspect ratio and crops to fill the view, the same mode
            // startPreview uses.
            canvas.viewMode = ZegoViewMode.ASPECT_FILL;
            engine.startPlayingStream(streamId, canvas);
        }
    }

    @Override
    public void stopPlayingStream(String streamId) {
        if (engine != null) {
            engine.stopPlayingStream(streamId);
        }
    }


    @Override
    public void playingAudioStream(String streamId) {
        if (engine != null) {
            // Plays a stream with no canvas, like setupRemoteVideo with a null view.
            engine.startPlayingStream(streamId);
        }
    }

    @Override
    public void setVideoConfig(VideoParams videoParams) {
        if (engine != null) {
            ZegoVideoConfig config = new ZegoVideoConfig();
            // Width and height are used for both capture and encode, so for example 720x1280 is
            // captured and encoded at 720x1280 with no scaling step.
            config.bitrate = videoParams.bitrate;
            config.captureHeight = videoParams.height;
            config.captureWidth = videoParams.width;
            config.encodeHeight = videoParams.height;
            config.encodeWidth = videoParams.width;
            config.fps = videoParams.fps;
            engine.setVideoConfig(config);
        }
    }

    @Override
    public void startPreview(View view) {
        if (engine != null) {
            ZegoCanvas canvas = new ZegoCanvas(view);
            canvas.viewMode = ZegoViewMode.ASPECT_FILL;
            // Local preview uses the same ASPECT_FILL mode as remote video.
            engine.startPreview(canvas);
        }
    }

    @Override
    public void stopPreview() {
        if (engine != null) {
            engine.stopPreview();
        }
        // Stopping the preview also turns off custom video processing, so callers must call
        // enableCustomVideoProcessing again after the next startPreview.
        disEnableCustomVideoProcessing();
    }

    @Override
    public void enableSpeaker(boolean enableSpeaker) {
        if (engine != null) {
            engine.setAudioRouteToSpeaker(enableSpeaker);
        }
    }

    @Override
    public void setUserVolume(int volume) {
        if (engine != null) {
            // Sets the capture volume of the local microphone, not the playback volume of any
            // remote user.
            engine.setCaptureVolume(volume);
        }
    }

    @Override
    public void setEnableAudioVolumeIndication(boolean enable) {
        if (engine != null) {
            if (enable) {
                // Starts both sound-level callbacks, onCapturedSoundLevelUpdate and
                // onRemoteSoundLevelUpdate, at a 1000 ms interval, so the listener gets about one
                // local and one remote list per second.
                engine.startSoundLevelMonitor(1000);
            } else {
                engine.stopSoundLevelMonitor();
            }
        }
    }

    /**
     * Mute all player audio streams
     *
     * @param mute Whether to mute, true for mute, false for no mute
     */
    @Override
    public void muteAllPlayStreamAudio(boolean mute) {
        if (engine != null) {
            // Mutes or unmutes playback of every stream being played, without stopping it.
            engine.muteAllPlayStreamAudio(mute);
        }
    }

    /**
     * 发送流消息(SEI)
     *
     * @param uid      保留字段
     * @param jsonData 要发送的SEI
     */

    @Override
    public void sendStreamMessage(int uid, JSONObject jsonData) {
        if (engine != null) {
            try {
                // When a song player exists, its total duration and current progress are written
                // into the caller's JSONObject, which is changed in place, so receivers can sync
                // lyrics.
                if (mediaPlayer != null) {
                    jsonData.put("duration", mediaPlayer.getTotalDuration());
                    jsonData.put("time", mediaPlayer.getCurrentProgress());
                }
            } catch (Exception e) {
                // A failure to add those fields is only logged; the SEI is still sent with
                // whatever the object holds.
                e.printStackTrace();
            }
            // The JSON text is sent as bytes in the platform default charset; receivers get them
            // through onPlayerRecvSEI.
            engine.sendSEI(jsonData.toString().getBytes());
        }
    }

    @Override
    public void enableCustomVideoProcessing() {
        if (engine != null) {
            ZegoCustomVideoProcessConfig config = new ZegoCustomVideoProcessConfig();
            config.bufferType = ZegoVideoBufferType.GL_TEXTURE_2D;
            // Processing works on GL 2D textures of the main publish channel; frames come back
            // through sendCustomVideoProcessedTextureData.
            engine.enableCustomVideoProcessing(true, config, ZegoPublishChannel.MAIN);
        }
    }

    /**
     * 关闭本地自定义视频前处理
     */
    private void disEnableCustomVideoProcessing() {
        if (engine != null) {
            ZegoCustomVideoProcessConfig config = new ZegoCustomVideoProcessConfig();
            config.bufferType = ZegoVideoBufferType.GL_TEXTURE_2D;
            // Uses the same buffer type and channel as enableCustomVideoProcessing, with the flag
            // set to false.
            engine.enableCustomVideoProcessing(false, config, ZegoPublishChannel.MAIN);
        }
    }

    /**
     * 设置本地自定义渲染
     */
    public void setCustomVideoProcessHandler(IZegoCustomVideoProcessHandler processHandler) {
        if (engine != null) {
            // The handler receives captured textures; it has to return results through
            // sendCustomVideoProcessedTextureData, or processed frames are not published.
            engine.setCustomVideoProcessHandler(processHandler);
        }
    }

    /**
     * 停止推流
     */
    public void stopPublishingStream() {
        if (engine != null) {
            // Stops the main-channel publish; the publisher then reports NO_PUBLISH, which becomes
            // onPublishStopped.
            engine.stopPublishingStream();
        }
    }

    public void sendCustomVideoProcessedTextureData(int textureID, int width, int height, long referenceTimeMillisecond) {
        //本地渲染返回的纹理id回传给sdk做数据流转
        if (engine != null) {
            // Returns a processed texture to the SDK, with the reference timestamp passed through
            // unchanged so frame timing is kept.
            engine.sendCustomVideoProcessedTextureData(textureID, width, height, referenceTimeMillisecond);
        }
    }

    public void setVideoMirrorMode(ZegoVideoMirrorMode mode) {
        //设置视频镜像模式
        if (engine != null) {
            // The mode is passed straight to the SDK and affects preview and publishing as the SDK
            // defines.
            engine.setVideoMirrorMode(mode);
        }
    }


    /** copyrighted music **/

    /** KTV **/
    @Override
    public void getKrcLyric(String songID, final TaggedCallback<String> callback) {
        //获取krc歌词
        if (copyrightedMusic != null) {
            // The result code is passed as a string tag next to the lyric text; for example, code
            // 0 arrives as tag "0".
            copyrightedMusic.getKrcLyricByToken(songID, new IZegoCopyrightedMusicGetKrcLyricByTokenCallback() {
                @Override
                public void onGetKrcLyricByTokenCallback(int i, String s) {
                    if (callback != null) {
                        callback.onResult(s, i + "");
                    }
                }
            });
        }
    }

    @Override
    public void getLrcLyric(String songID, final TaggedCallback<String> callback) {
        //获取lrc歌词
        if (copyrightedMusic != null) {
            // Same pattern as the KRC lookup: the lyric text is the value and the result code is
            // the string tag.
            copyrightedMusic.getLrcLyric(songID, new IZegoCopyrightedMusicGetLrcLyricCallback() {
                @Override
                public void onGetLrcLyricCallback(int i, String s) {
                    if (callback != null) {
                        callback.onResult(s, i + "");
                    }
                }
            });
        }
    }

    @Override
    public void downKtvSource(String songID, final ValueCallback<String> callback) {
        //下载歌曲资源
        if (copyrightedMusic != null) {
            // Only the numeric result is returned, as a string; progress arrives separately
            // through onDownloadProgress, which is set up in initKtvConfig.
            copyrightedMusic.download(songID, new IZegoCopyrightedMusicDownloadCallback() {
                @Override
                public void onDownloadCallback(int i) {
                    if (callback != null) {
                        callback.onResult(i + "");
                    }
                }
            });
        }
    }


    @Override
    public void prePlayKtvSource(String songId, long seekTime, final ValueCallback<String> callback) {
        //加载歌曲资源
        initMediaPlayer();
        if (mediaPlayer != null) {
            // Loads the song starting at seekTime; the callback carries the load result code as a
            // string, for example "0".
            mediaPlayer.loadCopyrightedMusicResourceWithPosition(songId, seekTime, new IZegoMediaPlayerLoadResourceCallback() {
                @Override
                public void onLoadResourceCallback(int i) {
                    if (callback != null) {
                        callback.onResult(i + "");
                    }
                }
            });
        }
    }

    @Override
    public void initKtvConfig() {
        if (engine != null && copyrightedMusic == null) {
            copyrightedMusic = engine.createCopyrightedMusic();
            ZegoUser user = new ZegoUser(UserSession.getUserId());
            ZegoCopyrightedMusicConfig config = new ZegoCopyrightedMusicConfig();
            config.user = user;
            // The init result is not checked, so lyric or download calls made before init
            // completes can still be issued.
            copyrightedMusic.initCopyrightedMusic(config, new IZegoCopyrightedMusicInitCallback() {
                @Override
                public void onInitCallback(int i) {
                }
            });
            // Forwards download progress with the song ID and progress value to whatever listener
            // is current at that moment.
            copyrightedMusic.setEventHandler(new IZegoCopyrightedMusicEventHandler() {
                @Override
                public void onDownloadProgressUpdate(ZegoCopyrightedMusic zegoCopyrightedMusic, String s, float v) {
                    if (listener != null) {
                        listener.onDownloadProgress(s, v);
                    }
                }
            });
            //KTV音频参数
            ZegoAudioConfig config1 = new ZegoAudioConfig();
            // 128 kbps stereo while in KTV mode; setAudioConfig goes back to 48 kbps mono.
            config1.bitrate = 128;
            config1.channel = ZegoAudioChannel.STEREO;
            engine.setAudioConfig(config1);
            // Applies soft echo cancellation and soft noise suppression and turns off automatic
            // gain, unlike the settings setAudioConfig restores.
            engine.setAECMode(ZegoAECMode.SOFT);
            engine.setANSMode(ZegoANSMode.SOFT);
            engine.enableAGC(false);
        }
    }

    @Override
    public void setAudioConfig() {
        //销毁copyrightedMusic
        if (copyrightedMusic != null) {
            copyrightedMusic.setEventHandler(null);
            copyrightedMusic = null;
        }
        //销毁mediaPlayer
        if (mediaPlayer != null && engine != null) {
            mediaPlayer.stop();
            mediaPlayer.setEventHandler(null);
            engine.destroyMediaPlayer(mediaPlayer);
            mediaPlayer = null;
        }
        //设置音频参数
        if (engine != null) {
            // Restores the non-KTV profile: aggressive echo cancellation, medium noise suppression
            // and automatic gain on.
            engine.setAECMode(ZegoAECMode.AGGRESSIVE);
            engine.setANSMode(ZegoANSMode.MEDIUM);
            engine.enableAGC(true);
            ZegoAudioConfig config1 = new ZegoAudioConfig();
            config1.bitrate = 48;
            config1.channel = ZegoAudioChannel.MONO;
            engine.setAudioConfig(config1);
        }
    }

    //初始化player
    private void initMediaPlayer() {
        // Creates the player only if missing, so repeated loads reuse the same player.
        if (mediaPlayer == null && engine != null) {
            mediaPlayer = engine.createMediaPlayer();
        }
        if (mediaPlayer != null) {
            // Runs on every call, so the player's audio is mixed into the published stream even
            // for a reused player.
            mediaPlayer.enableAux(true);
        }
    }

    @Override
    public void startPlayKtv() {
        //播放
        if (mediaPlayer == null) {
            // Creates a player if prePlayKtvSource was never called; such a new player has no song
            // loaded.
            initMediaPlayer();
        }
        if (mediaPlayer != null) {
            // Each start installs a new handler, replacing any earlier one, so state and progress
            // events always reach the current listener field.
            mediaPlayer.setEventHandler(new IZegoMediaPlayerEventHandler() {
                @Override
                public void onMediaPlayerStateUpdate(ZegoMediaPlayer zegoMediaPlayer, ZegoMediaPlayerState zegoMediaPlayerState, int i) {
                    if (listener != null) {
                        // The player state is passed as the SDK's numeric enum value.
                        listener.onMediaPlayerStateChanged(zegoMediaPlayerState.value());
                    }
                }

                @Override
                public void onMediaPlayerPlayingProgress(ZegoMediaPlayer zegoMediaPlayer, long progress) {
                    if (listener != null) {
                        listener.onPlayingProgress(progress);
                    }
                }
            });
            // This starts playback: the resource must already be loaded by
            // prePlayKtvSource.
            mediaPlayer.start();
        }
    }

    @Override
    public void stopPlayKtv() {
        //stop
        if (mediaPlayer != null) {
            // The player is stopped and fully destroyed, so a next song needs prePlayKtvSource to
            // create and load a new one.
            mediaPlayer.stop();
            mediaPlayer.setEventHandler(null);
            if (engine != null) {
                engine.destroyMediaPlayer(mediaPlayer);
            }
            mediaPlayer = null;
        }
    }

    @Override
    public void selectAudioTrack(boolean original, boolean accompany) {
        //选择音轨：true为音轨0，false为音轨1
        if (mediaPlayer != null) {
            // A true value selects audio track 0 and false selects track 1; nothing happens if no
            // player exists.
            if (original) {
                mediaPlayer.setAudioTrackIndex(0);
            } else {
                mediaPlayer.setAudioTrackIndex(1);
            }
        }
    }

    @Override
    public void setMusicVolume(int volume) {
        //设置歌曲音量
        if (mediaPlayer != null) {
            // Sets the player's volume, which is separate from the microphone capture volume set
            // by setUserVolume.
            mediaPlayer.setVolume(volume);
        }
    }

    @Override
    public void setAudioMixingPitch(int pitch) {
        //音调
        if (mediaPlayer != null) {
            // Pitch is applied through a voice changer on all of the player's audio channels, so
            // the song's pitch shifts and the microphone is not affected.
            ZegoVoiceChangerParam param = new ZegoVoiceChangerParam();
            param.pitch = pitch;
            mediaPlayer.setVoiceChangerParam(ZegoMediaPlayerAudioChannel.ALL, param);
        }
    }

    @Override
    public void setAudioEffectPreset(int audioReverbPreset, int type) {
        if (engine != null) {
            // Maps preset codes to Zego reverb: 1 large room, 3 popular, 4 rock, 5 recording
            // studio, 6 vocal concert, 7 KTV, 8 soft room. Code 2 and any unknown code clear
            // reverb with NONE.
            switch (audioReverbPreset) {
                case 2: {
                    engine.setReverbPreset(ZegoReverbPreset.NONE);
                }
                break;
                case 7: {
                    engine.setReverbPreset(ZegoReverbPreset.KTV);
                }
                break;
                case 1: {
                    engine.setReverbPreset(ZegoReverbPreset.LARGE_ROOM);
                }
                break;
                case 4: {
                    engine.setReverbPreset(ZegoReverbPreset.ROCK);
                }
                break;
                case 5: {
                    engine.setReverbPreset(ZegoReverbPreset.RECORDING_STUDIO);
                }
                break;
                case 6: {
                    engine.setReverbPreset(ZegoReverbPreset.VOCAL_CONCERT);
                }
                break;
                case 3: {
                    engine.setReverbPreset(ZegoReverbPreset.POPULAR);
                }
                break;
                case 8: {
                    engine.setReverbPreset(ZegoReverbPreset.SOFT_ROOM);
                }
                break;
                default: {
                    engine.setReverbPreset(ZegoReverbPreset.NONE);
                }
                break;
            }
        }
    }

    @Override
    public void enableInEarMonitoring(boolean enable) {
        if (engine != null) {
            // Turns the engine's headphone monitoring on or off, so the user can hear their own
            // voice in the headset.
            engine.enableHeadphoneMonitor(enable);
        }
    }

    @Override
    public long getAudioMixingDuration() {
        // Returns 0 when no player exists, so callers cannot tell "no song" from a zero-length
        // song.
        long duration = 0;
        if (mediaPlayer != null) {
            duration = mediaPlayer.getTotalDuration();
        }
        return duration;
    }

    @Override
    public long getAudioMixingCurrentPosition() {
        // Returns 0 with no player, the same rule as getAudioMixingDuration.
        long duration = 0;
        if (mediaPlayer != null) {
            duration = mediaPlayer.getCurrentProgress();
        }
        return duration;
    }


    @Override
    public String getSdkType() {
        // Fixed type code that identifies this adapter to callers.
        return "2";
    }
}
