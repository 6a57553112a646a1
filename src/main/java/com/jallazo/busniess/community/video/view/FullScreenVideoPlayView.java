/*
 * Plays one video full screen and loops it endlessly, tracking how much of it was watched.
 * setVideo must come before play(). Each play() puts a fresh IjkVideoView in the container,
 * registers this view as its prepared, completion, error and info listener, and starts it. Those
 * callbacks drive a once-a-second progress loop on a main-thread handler. The loop adds to
 * effectivePlayTime and reports progress, pauses while buffering and stops on error. Completion
 * restarts playback and counts a loop. Pause, resume and stop switch both the player and the
 * timer, and keep the screen on only while playing.
 */
package com.jallazo.busniess.community.video.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.ijk.ijkplayer.IjkVideoView;
import com.jallazo.lib.common.util.NetworkUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放全屏视频控件
 */
public class FullScreenVideoPlayView extends LinearLayout implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {
    private Context context;
    private FrameLayout videoContainer;
    private IjkVideoView videoView;

    private String videoPath;
    private int playerType;
    /**
     * Milliseconds counted by the progress loop, 1000 per tick. Nothing in this class resets it,
     * so it grows across loops and across play() calls.
     */
    private long effectivePlayTime = 0L;
    /**
     * Starts at 1 so the current play is counted; each completion adds one, so after two full
     * completions it is 3.
     */
    private int loopTimes = 1;
    private int retryCount = 0;
    /**
     * Static, so every instance posts its progress loop to the same main-thread handler.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so the throttle in checkTrafficWarning is shared by all instances of this view.
     */
    private static long lastTrafficToastTime; //上次显示流量播放提示时间

    public FullScreenVideoPlayView(Context context) {
        super(context);
        init(context);
    }

    public FullScreenVideoPlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FullScreenVideoPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(this.context, R.layout.item_full_videoplayview, this);
        videoContainer = findViewById(R.id.layout_video_container);
    }

    public void setVideo(String videoPath,int playerType) {
        this.videoPath = videoPath;
        this.playerType = playerType;
    }

    public void play() {
        if (TextUtils.isEmpty(videoPath)) return;

        // The old player view is removed and released before a new one is built, so repeated
        // play() calls do not stack players in the container.
        videoContainer.removeAllViews();
        if (videoView != null) {
            videoView.release();
        }
        videoView = new IjkVideoView(context,playerType);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);

        videoContainer.addView(videoView);
        // The player receives the path with a cache: scheme prefix, while checkTrafficWarning
        // still inspects the raw videoPath.
        Uri uri = Uri.parse("cache:" + videoPath);
        videoView.setVideoURI(uri);
        videoView.start();

        checkTrafficWarning();
        setKeepScreenOnWhenPlay(true);
    }

    private void checkTrafficWarning() {
        int networkType = NetworkUtils.getNetworkType(context);
        // Warns only when NetworkUtils reports type 2 and the path contains http. The toast then
        // shows at most once per 40 minutes (40 * 60 * 1000 = 2,400,000 ms) across all instances.
        // Since the stored time starts at 0, the first qualifying play shows it.
        if (networkType == 2 && videoPath.contains("http")) {
            long now = System.currentTimeMillis();
            if (now - lastTrafficToastTime > 40 * 60 * 1000) {
                lastTrafficToastTime = now;
                ToastUtil.show(R.string.is_playing_with_traffic);
            }
        }
    }

    private void replay(){
        // Reached from onCompletion after the timer has been stopped. The same player is restarted
        // rather than rebuilt, so the progress timer is restarted here directly.
        loopTimes ++;

        videoView .start();
        startProgressTimer();
        setKeepScreenOnWhenPlay(true);
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    public boolean isPaused() {
        return videoView != null && videoView.getCurrentStatue() == 4;
    }

    public void resume() {
        if (videoView != null) {
            videoView.start();
            startProgressTimer();
            setKeepScreenOnWhenPlay(true);
        }
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
            stopProgressTimer();
            setKeepScreenOnWhenPlay(false);
        }
    }

    public void seekTo(int msec) {
        // Unlike the other controls, this has no null check, so play() must have created the
        // player first.
        videoView.seekTo(msec);
    }

    public void stop() {
        if (videoView != null) {
            // The reference is kept after release; the next play() replaces it.
            videoView.release();
            stopProgressTimer();
            setKeepScreenOnWhenPlay(false);
        }
    }

    private int getDuration() {
        return videoView != null ? videoView.getDuration() : 0;
    }

    public int getLoopTimes() {
        return loopTimes;
    }

    public long getEffectivePlayTime() {
        return effectivePlayTime;
    }

    //播放时保持屏幕不熄灭
    private void setKeepScreenOnWhenPlay(boolean keepOn) {
        if (videoView != null) videoView.setKeepScreenOn(keepOn);
    }

    private void startProgressTimer(){
        // Clearing first keeps a single loop running. Because the handler is shared and cleared
        // with a null token, this also removes callbacks posted by any other instance.
        stopProgressTimer();
        mainHandler.postDelayed(new Runnable() {
            boolean started = false;
            boolean reached25 = false, reached50 = false, reached75 = false;
            @Override
            public void run() {
                // Each tick credits a full second whether or not the position moved. Ticks run
                // from prepare or buffering end until pause, stop, buffering start, error or
                // completion.
                effectivePlayTime += 1 * 1000;

                // Re-posting before reading the player keeps the loop alive; only
                // stopProgressTimer ends it.
                mainHandler.postDelayed(this, 1 * 1000);
                int duration = videoView.getDuration();
                int position = videoView.getCurrentPosition();
                if (position > 0 && !started) {
                    started = true;
                }
                // Each quartile flag flips at most once. With a 20,000 ms duration, position 5,000
                // sets reached25, 10,000 sets reached50 and 15,000 sets reached75. The position >
                // 0 test stops a zero duration from marking them at the start.
                if (position > 0 && position >= duration / 4 && !reached25) {
                    reached25 = true;
                }
                if (position > 0 && position >= duration / 2 && !reached50) {
                    reached50 = true;
                }
                if (position > 0 && position >= duration * 3 / 4 && !reached75) {
                    reached75 = true;
                }
                if (playingListener != null) {
                    playingListener.onProgress(videoView.getDuration(),videoView.getCurrentPosition());
                }
            }
        }, 1 * 1000);
    }

    private void stopProgressTimer() {
        // A null token removes every callback and message on the handler, not only this view's
        // runnable.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private IMediaPlayer.OnInfoListener infoListener;
    public void setOnInfoListener(IMediaPlayer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    private IMediaPlayer.OnErrorListener errorListener;
    public void setOnErrorListener(IMediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    private IMediaPlayer.OnPreparedListener preparedListener;
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    private PlayingListener playingListener;
    public void setOnPlayingListener(PlayingListener listener) {
        playingListener = listener;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        stopProgressTimer();
        // Looping comes from here: completion restarts playback instead of ending it.
        replay();
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        // The timer stops before the outer listener is told, so no progress is reported after an
        // error.
        stopProgressTimer();
        if (errorListener != null) errorListener.onError(iMediaPlayer, i, i1);
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        switch (i) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Stopping while buffering keeps stalled seconds out of effectivePlayTime;
                // buffering end starts the loop again.
                stopProgressTimer();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                startProgressTimer();
                break;
        }

        if (infoListener != null) infoListener.onInfo(iMediaPlayer, i, i1);
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Counting begins once the player is prepared, not when play() is called.
        startProgressTimer();
        if (preparedListener != null) preparedListener.onPrepared(iMediaPlayer);
    }
    
    public interface PlayingListener {
        void onProgress(int duration, int currentPosition);
    }
}
