// Stand-in for the unserved Zego Express SDK: copyrighted music (songs and lyrics), whose service can't be reached here.
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoCopyrightedMusicDownloadCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicEventHandler;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetKrcLyricByTokenCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicGetLrcLyricCallback;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicInitCallback;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicConfig;

/**
 * Every request is answered on the main thread with ERROR_SERVICE_UNAVAILABLE and no data.
 */
public class ZegoCopyrightedMusic {
    private static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IZegoCopyrightedMusicEventHandler eventHandler;

    public void setEventHandler(IZegoCopyrightedMusicEventHandler handler) {
        this.eventHandler = handler;
    }

    public void initCopyrightedMusic(ZegoCopyrightedMusicConfig config, final IZegoCopyrightedMusicInitCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onInitCallback(ERROR_SERVICE_UNAVAILABLE);
            }
        });
    }

    public void getKrcLyricByToken(String krcToken, final IZegoCopyrightedMusicGetKrcLyricByTokenCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onGetKrcLyricByTokenCallback(ERROR_SERVICE_UNAVAILABLE, "");
            }
        });
    }

    public void getLrcLyric(String songID, final IZegoCopyrightedMusicGetLrcLyricCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onGetLrcLyricCallback(ERROR_SERVICE_UNAVAILABLE, "");
            }
        });
    }

    public void download(String resourceID, final IZegoCopyrightedMusicDownloadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadCallback(ERROR_SERVICE_UNAVAILABLE);
            }
        });
    }
}
