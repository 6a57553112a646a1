/*
 * Adapts the Agora RTC SDK to the app's RtcEngine2 interface. Commands go to the rtcEngine field
 * and most do nothing, or return -1 or 0, until initializeEngine has created it and after
 * destroyEngine clears it. SDK callbacks arrive on one anonymous IRtcEngineEventHandler, which
 * turns SDK codes into the app's own codes and passes them to the RtcEventListener, but only while
 * one is set. The usual order is initializeEngine, then setEventHandler, then audio and video
 * configuration, then joinChannel, with leaveRoom and destroyEngine at the end.
 */
package com.jallazo.busniess.rtc.agora;

import android.content.Context;
import android.view.View;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.rtc.AudioVolume;
import com.jallazo.busniess.rtc.ChannelOptions;
import com.jallazo.busniess.rtc.DestroyCallback;
import com.jallazo.busniess.rtc.RtcEngine2;
import com.jallazo.busniess.rtc.RtcEventListener;
import com.jallazo.busniess.rtc.VideoParams;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.lib.common.utils.BackgroundExecutor;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.ClientRoleOptions;
import io.agora.rtc.models.DataStreamConfig;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AgoraEngine extends RtcEngine2 {

    /**
     * Null before initializeEngine, when RtcEngine.create throws, and after destroyEngine; every
     * command method except CreateRendererView and getSdkType checks it first.
     */
    private RtcEngine rtcEngine;
    /**
     * Receives the translated events. destroyEngine clears it first, so SDK callbacks that arrive
     * late reach no listener.
     */
    private RtcEventListener eventHandler;

    /**
     * Passed to RtcEngine.create and registered again by setEventHandler. Each callback checks
     * eventHandler for null, so events that arrive while no listener is set are dropped.
     */
    private final IRtcEngineEventHandler engineHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String s, int i, int i1) {
            if (eventHandler != null) {
                eventHandler.onJoinChannelSuccess();
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            if (eventHandler != null) {
                eventHandler.onUserJoined(uid);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            if (eventHandler != null) {
                // SDK reason 1 is forwarded as 1 and every other reason as 0; for example, reason
                // 2 becomes 0.
                boolean dropReason = (reason == 1);
                eventHandler.onUserOffline(uid, dropReason ? 1 : 0);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            if (eventHandler != null) {
                // State 1 is checked first and becomes 0 whatever the reason. State 0 with reason
                // 5 becomes 1. Any other pair with reason 6 becomes 2, so state 2 with reason 6
                // gives 2, and so does state 0 with reason 6. All other pairs are not forwarded.
                if (state == 1) {
                    eventHandler.onRemoteVideoStateChanged(uid, 0);
                } else if (state == 0 && reason == 5) {
                    eventHandler.onRemoteVideoStateChanged(uid, 1);
                } else if (reason == 6) {
                    eventHandler.onRemoteVideoStateChanged(uid, 2);
                }
            }
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            // The two checks are independent. Reason 3 is reported as a kick-out with code 1,
            // reason 4 as a failed join, and any other reason only reaches the SDK default.
            if (reason == 3) {
                if (eventHandler != null) {
                    eventHandler.onKickedOut(1);
                }
            }
            if (reason == 4) {
                if (eventHandler != null) {
                    eventHandler.onJoinChannelFailed();
                }
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            if (eventHandler != null) {
                eventHandler.onConnectionLost();
            }
        }

        @Override
        public void onError(int i) {
            // The SDK default runs even for the code that is then filtered out below.
            super.onError(i);
            // error 17 is not passed on to the listener
            if (i == 17) {
                return;
            }
            if (eventHandler != null) {
                eventHandler.onError(i);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {

            if (speakers != null) {

                // Each speaker's numeric uid is turned into a decimal string for AudioVolume. An
                // empty array gives an empty list, while a null array is reported as null, so the
                // listener must handle both.
                List<AudioVolume> videoList = new ArrayList<>();
                for (AudioVolumeInfo speaker : speakers) {
                    AudioVolume video = new AudioVolume();
                    video.setUid(String.valueOf(speaker.uid));

                    // Scales the SDK's 0 to 255 range to a 0 to 100 float. The multiplication is
                    // done in int before the float division, so 51 gives 5100 / 255 = 20.0 and 255
                    // gives 100.0.
                    float progress = speaker.volume * 100 / 255F;
                    video.setVolume(progress);
                    videoList.add(video);
                }

                if (eventHandler != null) {
                    eventHandler.onAudioVolumeIndication(videoList);
                }
                return;
            }

            if (eventHandler != null) {
                eventHandler.onAudioVolumeIndication(null);
            }

        }

        @Override
        public void onChannelMediaRelayStateChanged(int state, int code) {
            // Only RUNNING (true) and FAILURE (false) reach the listener. Idle, connecting and any
            // other state are ignored, and the error code is dropped.
            switch (state) {
                case Constants.CHANNEL_MEDIA_RELAY_STATE_IDLE:
                    break;
                case Constants.CHANNEL_MEDIA_RELAY_STATE_CONNECTING:
                    break;
                case Constants.CHANNEL_MEDIA_RELAY_STATE_RUNNING:
                    if (eventHandler != null) {
                        eventHandler.onMediaRelayStateChanged(true);
                    }
                    break;
                case Constants.CHANNEL_MEDIA_RELAY_STATE_FAILURE:
                    if (eventHandler != null) {
                        eventHandler.onMediaRelayStateChanged(false);
                    }
                    break;
            }
        }

        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {
            if (eventHandler != null) {
                eventHandler.onStreamMessage(uid, streamId, data);
            }
        }

        @Override
        public void onAudioMixingStateChanged(int state, int errorCode) {
            if (eventHandler != null) {
                eventHandler.onAudioMixingStateChanged(state, errorCode);
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            if (eventHandler != null) {
                switch (routing) {
                    // wired headset, with or without microphone
                    case 0:
                    case 2:
                        eventHandler.onAudioRouteChanged(2);
                        break;
                    // bluetooth headset
                    case 5:
                        eventHandler.onAudioRouteChanged(3);
                        break;
                    // Any routing value not listed above, for example 3, is reported as 1.
                    default:
                        eventHandler.onAudioRouteChanged(1);
                        break;
                }
            }
        }

        @Override
        public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
            if (eventHandler != null) {
                eventHandler.onRtmpStreamingStateChanged(url, state, errCode);
            }
        }

        @Override
        public void onStreamUnpublished(String url) {
            if (eventHandler != null) {
                eventHandler.onStreamUnpublished(url);
            }
        }

        @Override
        public void onStreamPublished(String url, int error) {
            if (eventHandler != null) {
                eventHandler.onStreamPublished(url, error);
            }
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            // Only remote audio state 4 is forwarded, and without the uid, so the listener cannot
            // tell which user failed.
            if (eventHandler != null && state == 4) {
                eventHandler.onRemoteAudioFailed();
            }
        }

        @Override
        public void onLocalAudioStateChanged(int state, int error) {
            super.onLocalAudioStateChanged(state, error);
            // Only local audio state 3 is forwarded. The error value is not passed on.
            if (eventHandler != null && state == 3) {
                eventHandler.onLocalAudioFailed();
            }
        }
    };

    @Override
    public void initializeEngine() {
        // The app id comes from a string resource. A failure is printed and swallowed, which
        // leaves rtcEngine null, so later commands do nothing and joinChannel returns -1.
        try {
            rtcEngine = RtcEngine.create(AppContext.getContext(), ResourceUtils.getString(R.string.agora_app_id), engineHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int joinChannel(ChannelOptions options) {
        if (rtcEngine != null) {
            // Each join sets channel profile 1, turns on dual-stream mode, resets the recording
            // volume to 100 and applies the role, all before joining. The SDK's join result is
            // returned as is. options is dereferenced only when an engine exists.
            rtcEngine.setChannelProfile(1);
            rtcEngine.enableDualStreamMode(true);
            setUserVolume(100);
            setClientRole(options.getRole());
            return rtcEngine.joinChannel(options.getToken(), options.getChannelName(), options.getOptionalInfo(), options.getUid());
        }
        return -1;
    }

    @Override
    public void destroyEngine(final DestroyCallback destroyCallback) {
        // The listener is cleared before teardown begins, so nothing reaches it during or after
        // destruction.
        eventHandler = null;
        if (rtcEngine != null) {
            // The static RtcEngine.destroy runs on a background thread, while rtcEngine is nulled
            // at once on the calling thread. Commands issued after this returns therefore do
            // nothing even before destruction finishes. In this branch the callback runs on the
            // background thread; in the else branch it runs on the caller's thread.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    RtcEngine.destroy();
                    if (destroyCallback != null) {
                        destroyCallback.onDestroyed();
                    }
                }
            });
            rtcEngine = null;
        } else {
            if (destroyCallback != null) {
                destroyCallback.onDestroyed();
            }
        }
    }

    @Override
    public void setClientRole(int role) {
        if (rtcEngine != null) {
            // Role 1 maps to broadcaster and 2 to audience. Any other value, such as 0 or 3,
            // becomes audience with the low-latency level set through ClientRoleOptions.
            if (role == 1) {
                rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            } else if (role == 2) {
                rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            } else {
                ClientRoleOptions options = new ClientRoleOptions();
                options.audienceLatencyLevel = Constants.AUDIENCE_LATENCY_LEVEL_LOW_LATENCY;
                rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE, options);
            }
        }
    }

    @Override
    public void setUserVolume(int volume) {
        if (rtcEngine != null) {
            // The value is passed straight to the recording signal volume. joinChannel resets it
            // to 100 on every join.
            rtcEngine.adjustRecordingSignalVolume(volume);
        }
    }

    @Override
    public void setEventHandler(RtcEventListener handler) {
        // The listener is stored before the engine check, so one set before initializeEngine is
        // kept. The handler is removed and then added again, so a repeated call re-registers it
        // instead of stacking a second registration from this path.
        this.eventHandler = handler;
        removeEventHandler();
        if (rtcEngine != null) {
            rtcEngine.addHandler(engineHandler);
        }
    }

    @Override
    public void removeEventHandler() {
        // Only unregisters engineHandler and leaves the eventHandler field as it is.
        if (rtcEngine != null) {
            rtcEngine.removeHandler(engineHandler);
        }
    }

    @Override
    public void leaveRoom() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    @Override
    public void enableCamera(boolean isEnable) {
        if (rtcEngine != null) {
            if (isEnable) {
                rtcEngine.enableVideo();
            } else {
                rtcEngine.disableVideo();
            }
        }
    }

    @Override
    public void muteLocalVideoStream(boolean muted) {
        if (rtcEngine != null) {
            rtcEngine.muteLocalVideoStream(muted);
        }
    }

    @Override
    public void muteLocalAudioStream(boolean muted) {
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudioStream(muted);
        }
    }

    @Override
    public void setupRemoteVideo(String uid, View view) {
        if (view != null && rtcEngine != null) {
            // The string uid is parsed with StringUtils.toInt and rendered in hidden mode. The
            // call is skipped when the view is null.
            rtcEngine.setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, StringUtils.toInt(uid)));
        }
    }

    @Override
    public void muteRemoteAudioStream(int uid, boolean mute) {
        if (rtcEngine != null) {
            rtcEngine.muteRemoteAudioStream(uid, mute);
        }
    }

    @Override
    public void setVideoConfig(VideoParams videoParams) {
        if (rtcEngine != null) {
            // Only width and height come from VideoParams. Frame rate is fixed at 15 fps, bitrate
            // is passed as 0, and orientation is fixed to portrait.
            VideoEncoderConfiguration.VideoDimensions dimensions = new VideoEncoderConfiguration.VideoDimensions();
            dimensions.width = videoParams.width;
            dimensions.height = videoParams.height;
            rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(dimensions,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));

        }
    }

    @Override
    public void startPreview(View view) {
        if (rtcEngine != null) {
            if (view != null) {
                // The local canvas uses uid 0. Preview still starts when view is null; only the
                // canvas setup is skipped.
                rtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, 0));
            }
            rtcEngine.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        if (rtcEngine != null) {
            rtcEngine.stopPreview();
        }
    }

    @Override
    public void enableSpeaker(boolean enable) {
        if (rtcEngine != null) {
            rtcEngine.setEnableSpeakerphone(enable);
        }
    }

    @Override
    public View CreateRendererView(Context context) {
        // Uses the static SDK factory, so it works without an initialized engine.
        return RtcEngine.CreateTextureView(context);
    }

    @Override
    public void setAudioConfig() {
        if (rtcEngine != null) {

            // Sets a high-quality stereo music profile with the game-streaming scenario, then
            // sends extra engine parameters as a single JSON string. If any put throws,
            // setParameters is skipped, because it sits inside the same try.
            int profile = Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY_STEREO;
            int scenario = Constants.AUDIO_SCENARIO_GAME_STREAMING;
            rtcEngine.setAudioProfile(profile, scenario);

            JSONObject object = new JSONObject();

            try {
                object.put("che.audio.aec.aggressiveness", 2);

                object.put("che.video.android_codec_parameter_exynos", 1);


                //音频码率
                object.put("che.audio.bitrate.force", 128000);


                //指定编码参数AUDIOPARAMETER_Codec
                object.put("che.audio.specify.codec", "HEAAC_2ch");


                //耳返
                object.put("che.audio.morph.earsback", true);
                rtcEngine.setParameters(object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setGameAudioConfig() {
        if (rtcEngine != null) {
            // Same profile as setAudioConfig but with the default scenario. An empty JSON object
            // is passed to setParameters, so no extra parameters are set here.
            int profile = Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY_STEREO;
            int scenario = Constants.AUDIO_SCENARIO_DEFAULT;
            rtcEngine.setAudioProfile(profile, scenario);

            JSONObject object = new JSONObject();

            try {
                rtcEngine.setParameters(object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setEnableAudioVolumeIndication(boolean enable) {
        if (rtcEngine != null) {
            // Reports every 1000 ms with smoothing 3. The enable flag is passed as the third
            // argument.
            rtcEngine.enableAudioVolumeIndication(1000, 3, enable);
        }
    }

    @Override
    public int addPublishStreamUrl(String url) {
        if (rtcEngine != null) {
            // Passes true as the second argument. Returns the SDK result, or -1 when there is no
            // engine.
            return rtcEngine.addPublishStreamUrl(url, true);
        }
        return -1;
    }

    @Override
    public void removePublishStreamUrl(String url) {
        if (rtcEngine != null) {
            rtcEngine.removePublishStreamUrl(url);
        }
    }

    @Override
    public void sendStreamMessage(int streamId, JSONObject object) {
        if (rtcEngine != null) {
            try {
                // Changes the caller's JSONObject by adding the current mixing duration and
                // position, so receivers can line the message up with the music. A failed put is
                // printed and the message is still sent, encoded with the platform default
                // charset.
                object.put("duration", rtcEngine.getAudioMixingDuration());
                object.put("time", rtcEngine.getAudioMixingCurrentPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
            rtcEngine.sendStreamMessage(streamId, object.toString().getBytes());
        }
    }

    @Override
    public int createMusicStreamId() {
        if (rtcEngine != null) {
            // Creates an ordered data stream that is synced with audio. Returns the stream id from
            // the SDK, or -1 with no engine; sendStreamMessage expects this id.
            DataStreamConfig dataStreamConfig = new DataStreamConfig();
            dataStreamConfig.syncWithAudio = true;
            dataStreamConfig.ordered = true;
            return rtcEngine.createDataStream(dataStreamConfig);
        }
        return -1;
    }

    @Override
    public void playKtvMusic(String url) {
        if (rtcEngine != null) {
            // Loopback and replace are both false and the cycle count is 1.
            rtcEngine.startAudioMixing(url, false, false, 1);
        }
    }

    @Override
    public void pauseKtvMusic() {
        if (rtcEngine != null) {
            rtcEngine.pauseAudioMixing();
        }
    }

    @Override
    public void resumeKtvMusic() {
        if (rtcEngine != null) {
            rtcEngine.resumeAudioMixing();
        }
    }

    @Override
    public void stopKtvMusic() {
        if (rtcEngine != null) {
            rtcEngine.stopAudioMixing();
        }
    }

    @Override
    public void seek(long position) {
        if (rtcEngine != null) {
            // The long position is cast to int, so values above Integer.MAX_VALUE wrap.
            rtcEngine.setAudioMixingPosition((int) position);
        }
    }

    @Override
    public void selectAudioTrack(boolean isNative, boolean singleTrack) {
        if (rtcEngine != null) {
            // A single-track file picks the left dual-mono channel for native and the right one
            // otherwise. A multi-track file selects track 0 for native and track 1 otherwise.
            if (singleTrack) {
                if (isNative) {
                    rtcEngine.setAudioMixingDualMonoMode(Constants.AudioMixingDualMonoMode.getValue(Constants.AudioMixingDualMonoMode.AUDIO_MIXING_DUAL_MONO_L));
                } else {
                    rtcEngine.setAudioMixingDualMonoMode(Constants.AudioMixingDualMonoMode.getValue(Constants.AudioMixingDualMonoMode.AUDIO_MIXING_DUAL_MONO_R));
                }
            } else {
                if (isNative) {
                    rtcEngine.selectAudioTrack(0);
                } else {
                    rtcEngine.selectAudioTrack(1);
                }
            }
        }
    }

    @Override
    public void setMusicVolume(int volume) {
        if (rtcEngine != null) {
            rtcEngine.adjustAudioMixingVolume(volume);
        }
    }

    @Override
    public void setAudioMixingPitch(int value) {
        if (rtcEngine != null) {
            rtcEngine.setAudioMixingPitch(value);
        }
    }

    @Override
    public void setAudioEffectPreset(int preset, int value) {
        if (rtcEngine != null) {
            // A nonzero preset is applied as given. Only the 3D voice preset also uses value,
            // passed as the first effect parameter with 0 as the second; value is ignored for
            // every other preset.
            if (preset == 0) {
                rtcEngine.setAudioEffectPreset(0);
            } else {
                rtcEngine.setAudioEffectPreset(preset);
                if (preset == Constants.ROOM_ACOUSTICS_3D_VOICE) {
                    rtcEngine.setAudioEffectParameters(Constants.ROOM_ACOUSTICS_3D_VOICE, value, 0);
                }
            }
        }
    }

    @Override
    public long getAudioMixingDuration() {
        if (rtcEngine != null) {
            // Returns 0 when there is no engine, the same value as an empty track, so callers
            // cannot tell the two apart.
            return rtcEngine.getAudioMixingDuration();
        }
        return 0;
    }

    @Override
    public long getAudioMixingCurrentPosition() {
        if (rtcEngine != null) {
            return rtcEngine.getAudioMixingCurrentPosition();
        }
        return 0;
    }

    @Override
    public void enableInEarMonitoring(boolean enable) {
        if (rtcEngine != null) {
            rtcEngine.enableInEarMonitoring(enable);
        }
    }

    @Override
    public void muteAllPlayStreamAudio(boolean isAllPlay) {
        if (rtcEngine != null) {
            // true mutes every remote audio stream and false unmutes them.
            rtcEngine.muteAllRemoteAudioStreams(isAllPlay);
        }
    }

    @Override
    public String getSdkType() {
        // A fixed identifier for this backend, returned even when there is no engine.
        return "1";
    }
}
