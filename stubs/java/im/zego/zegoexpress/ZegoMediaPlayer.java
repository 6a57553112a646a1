// Stand-in for the unserved Zego Express SDK: the media player; copyrighted songs can't be loaded here.
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.constants.ZegoMediaPlayerAudioChannel;
import im.zego.zegoexpress.entity.ZegoVoiceChangerParam;

/**
 * Holds nothing to play: a load is answered with an error on the main thread, so duration and
 * progress stay 0 and start has no effect.
 */
public class ZegoMediaPlayer {
    /** The song service can't be reached from here. */
    private static final int ERROR_RESOURCE_UNAVAILABLE = -1;

    private IZegoMediaPlayerEventHandler eventHandler;

    public void setEventHandler(IZegoMediaPlayerEventHandler handler) {
        this.eventHandler = handler;
    }

    public void loadCopyrightedMusicResourceWithPosition(String resourceID, long startPosition,
                                                         final IZegoMediaPlayerLoadResourceCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLoadResourceCallback(ERROR_RESOURCE_UNAVAILABLE);
            }
        });
    }

    public long getTotalDuration() {
        return 0;
    }

    public long getCurrentProgress() {
        return 0;
    }

    public void start() {
    }

    public void stop() {
    }

    public void enableAux(boolean enable) {
    }

    public void setAudioTrackIndex(int index) {
    }

    public void setVolume(int volume) {
    }

    public void setVoiceChangerParam(ZegoMediaPlayerAudioChannel audioChannel, ZegoVoiceChangerParam param) {
    }
}
