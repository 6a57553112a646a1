// Stand-in for the unserved Zego Express SDK: the engine, with no media server or audio device behind it.
package im.zego.zegoexpress;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler;
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoAECMode;
import im.zego.zegoexpress.constants.ZegoANSMode;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoVideoMirrorMode;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCustomVideoProcessConfig;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Keeps the room, the published stream and the played streams; a login is answered with
 * CONNECTED and a logout with DISCONNECTED on the main thread. While a stream is published the
 * device's microphone is captured (AudioRecord), and the sound level monitor reports its level.
 * Other device, encoder and effect settings have nothing to act on here and are ignored.
 */
public class ZegoExpressEngine {
    private static ZegoExpressEngine engine;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> playingStreams = new HashSet<>();
    private IZegoEventHandler eventHandler;
    private String roomID;
    private String publishingStreamID;
    private AudioRecord capture;
    private boolean microphoneMuted;
    private int soundLevelInterval;
    private final Runnable soundLevelTick = new Runnable() {
        @Override
        public void run() {
            if (eventHandler != null) {
                eventHandler.onCapturedSoundLevelUpdate(capturedSoundLevel());
            }
            mainHandler.postDelayed(this, soundLevelInterval);
        }
    };

    private ZegoExpressEngine(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public static synchronized ZegoExpressEngine createEngine(long appID, String appSign, boolean isTestEnv,
                                                              ZegoScenario scenario, Application application,
                                                              IZegoEventHandler eventHandler) {
        if (engine == null) {
            engine = new ZegoExpressEngine(eventHandler);
        }
        return engine;
    }

    public static synchronized void destroyEngine(final IZegoDestroyCompletionCallback callback) {
        if (engine != null) {
            engine.eventHandler = null;
            engine.stopSoundLevelMonitor();
            engine.stopPublishingStream();
            engine = null;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onDestroyCompletion();
                }
            });
        }
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config) {
        this.roomID = roomID;
        postRoomState(roomID, ZegoRoomState.CONNECTED);
    }

    public void logoutRoom() {
        if (roomID != null) {
            logoutRoom(roomID);
        }
    }

    public void logoutRoom(String roomID) {
        if (roomID == null || !roomID.equals(this.roomID)) {
            return;
        }
        this.roomID = null;
        stopPublishingStream();
        playingStreams.clear();
        postRoomState(roomID, ZegoRoomState.DISCONNECTED);
    }

    private void postRoomState(final String roomID, final ZegoRoomState state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventHandler != null) {
                    eventHandler.onRoomStateUpdate(roomID, state, 0, new JSONObject());
                }
            }
        });
    }

    public void startPublishingStream(String streamID) {
        publishingStreamID = streamID;
        if (capture == null) {
            int size = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            try {
                capture = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1600));
                capture.startRecording();
            } catch (RuntimeException e) {
                // no microphone, or no permission to record: nothing is captured
                capture = null;
            }
        }
    }

    public void stopPublishingStream() {
        publishingStreamID = null;
        if (capture != null) {
            capture.release();
            capture = null;
        }
    }

    /** 0 to 100: the loudest sample captured since the last call; 0 while nothing is captured. */
    private float capturedSoundLevel() {
        if (capture == null || microphoneMuted) {
            return 0;
        }
        short[] samples = new short[1600];
        int read = capture.read(samples, 0, samples.length, AudioRecord.READ_NON_BLOCKING);
        int peak = 0;
        for (int i = 0; i < read; i++) {
            peak = Math.max(peak, Math.abs(samples[i]));
        }
        return Math.min(100f, peak * 100f / Short.MAX_VALUE);
    }

    public void startPlayingStream(String streamID) {
        playingStreams.add(streamID);
    }

    public void startPlayingStream(String streamID, ZegoCanvas canvas) {
        playingStreams.add(streamID);
    }

    public void stopPlayingStream(String streamID) {
        playingStreams.remove(streamID);
    }

    public ZegoMediaPlayer createMediaPlayer() {
        return new ZegoMediaPlayer();
    }

    public void destroyMediaPlayer(ZegoMediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.setEventHandler(null);
        }
    }

    public ZegoCopyrightedMusic createCopyrightedMusic() {
        return new ZegoCopyrightedMusic();
    }

    /** SEI rides on the published stream; without a media server nobody receives it. */
    public void sendSEI(byte[] data) {
    }

    public void enableCamera(boolean enable) {
    }

    public void useFrontCamera(boolean enable) {
    }

    public void muteMicrophone(boolean mute) {
        microphoneMuted = mute;
    }

    public void mutePublishStreamAudio(boolean mute) {
    }

    public void mutePublishStreamVideo(boolean mute) {
    }

    public void muteAllPlayStreamAudio(boolean mute) {
    }

    public void setVideoConfig(ZegoVideoConfig config) {
    }

    public void startPreview(ZegoCanvas canvas) {
    }

    public void stopPreview() {
    }

    public void setAudioRouteToSpeaker(boolean defaultToSpeaker) {
    }

    public void setCaptureVolume(int volume) {
    }

    public void startSoundLevelMonitor(int millisecond) {
        soundLevelInterval = millisecond;
        mainHandler.removeCallbacks(soundLevelTick);
        mainHandler.postDelayed(soundLevelTick, millisecond);
    }

    public void stopSoundLevelMonitor() {
        mainHandler.removeCallbacks(soundLevelTick);
    }

    public void enableCustomVideoProcessing(boolean enable, ZegoCustomVideoProcessConfig config, ZegoPublishChannel channel) {
    }

    public void setCustomVideoProcessHandler(IZegoCustomVideoProcessHandler handler) {
    }

    public void sendCustomVideoProcessedTextureData(int textureID, int width, int height, long referenceTimeMillisecond) {
    }

    public void setVideoMirrorMode(ZegoVideoMirrorMode mirrorMode) {
    }

    public void setAudioConfig(ZegoAudioConfig config) {
    }

    public void setAECMode(ZegoAECMode mode) {
    }

    public void setANSMode(ZegoANSMode mode) {
    }

    public void enableAGC(boolean enable) {
    }

    public void setReverbPreset(ZegoReverbPreset preset) {
    }

    public void enableHeadphoneMonitor(boolean enable) {
    }
}
