/*
 * Plays one community post's video full-screen. It reads a DynamicInfo from the launching intent,
 * fills the cover and description panels, chooses a scale mode from the screen shape, and starts
 * playback at once. Player callbacks drive the UI: the first frame hides the cover and spinner,
 * and progress is passed to the description panel. A main-thread handler adds to a played-time
 * counter in 500 ms steps. As an Observer of AppEventCenter, it handles event ids for play state,
 * likes, added or removed comments and an emotion animation from registration in onCreate until
 * onDestroy.
 */
package com.jallazo.busniess.community.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.EventMessage;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.util.ResourceUtil;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.image.WebpPlayListener;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.video.view.FullScreenVideoPlayView;
import com.jallazo.busniess.community.video.view.VideoCommonView;
import com.jallazo.busniess.community.video.view.VideoDscView;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.NetworkUtil;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.Observable;
import java.util.Observer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放视频
 */
public class PlayVideoActivity extends BaseActivity implements View.OnClickListener, Observer {

    /**
     * Only the timer runnable adds to this, in steps of 500; nothing in this class resets it.
     */
    private long playedMillis;//播放的时长
    /**
     * Built on the main looper in the constructor, so the timer runnable runs on the UI thread.
     */
    private Handler handler;
    /**
     * 视频播放
     */
    private FullScreenVideoPlayView videoPlayView;
    private ImageView loadingView;
    private VideoDscView videoDsc;
    private FrameLayout topFrame;
    private View topView;
    private ImageView videoCover;
    private ImageView backButton;
    private ImageView accostAnimView;//搭讪表情

    private int screenHeight;
    private int screenWidth;
    private int scaleMode;
    private String videoUrl;
    private int aspectRatio = 56;//屏幕宽高比（宽*100/高）等于该值时 scaleMode 取 1
    private int playCount = 1;//开始播放为1，之后每次点击播放加一

    private DynamicInfo dynamicInfo;

    private String extraText = "";

    public PlayVideoActivity() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }

    @Override
    protected boolean needSwipeBack() {
        return false;
    }


    /**
     * 启动
     *
     * @param activity
     * @param dynamicInfo
     */
    public static void start(Activity activity, DynamicInfo dynamicInfo) {
        // Sends the post as a serializable extra under DYNAMIC_INFO; loadData reads it back with
        // the same key.
        Intent intent = new Intent(activity, PlayVideoActivity.class);
        intent.putExtra("DYNAMIC_INFO", dynamicInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_video_activity);
        // Registered here and removed first in onDestroy, so update only receives events while the
        // activity is alive.
        AppEventCenter.getInstance().addObserver(this);
        initViews();
        loadData();
    }

    private void initViews() {
        videoDsc = (VideoDscView) findViewById(R.id.video_dsc);
        videoCover = (ImageView) findViewById(R.id.video_cover);
        videoPlayView = (FullScreenVideoPlayView) findViewById(R.id.videoPlayView);
        topFrame = (FrameLayout) findViewById(R.id.ff_top);
        topView = (View) findViewById(R.id.view_top);
        loadingView = (ImageView) findViewById(R.id.ivLoading);
        accostAnimView = (ImageView) findViewById(R.id.ivAccostAnim);
        backButton = (ImageView) findViewById(tech.sud.mgp.R.id.iv_back);

        ScreenUtils.fitStatusBar(this, findViewById(R.id.view_top));

        videoPlayView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // If the extra is missing, dynamicInfo stays null: the panels are not filled and videoUrl
        // stays null, yet setVideo and play below still run.
        dynamicInfo = (DynamicInfo) getIntent().getSerializableExtra("DYNAMIC_INFO");

        // The loading image stays until the first rendered frame hides it.
        ImageLoader.load(loadingView, ResourceUtil.getDrawablePath(R.drawable.ic_live_loading));

        if (null != dynamicInfo) {
            topView.setBackgroundResource(R.drawable.top_agent_bg);
            ScreenUtils.fitStatusBar(this, topView);

            videoDsc.setVisibility(View.VISIBLE);

            //设置动态
            ImageLoader.loadUrl(this, videoCover, dynamicInfo.getVideoCover());
            videoUrl = dynamicInfo.getVideoUrl();
            videoDsc.setDynamicInfo(dynamicInfo);
            ((VideoCommonView) findViewById(R.id.common_view)).setDynamicInfo(dynamicInfo);
        }
        //设置视频全屏显示
        screenHeight = ScreenUtils.getScreenHeight(activity);
        screenWidth = ScreenUtils.getScreenWidth((Context) activity);
        if (screenHeight > 0 && screenWidth > 0) {
            // Integer math gives width*100/height. For 1080x1920 the result is 56, which matches
            // aspectRatio, so scaleMode is 1. For 1080x2400 it is 45, so scaleMode is 0. If either
            // size is not positive, the mode falls back to 1.
            int ratio = screenWidth * 100 / screenHeight;//换算出当前屏幕的宽高比
            if (ratio == aspectRatio) {
                scaleMode = 1;
            } else {
                scaleMode = 0;
            }
        } else {
            scaleMode = 1;
        }
        // Listeners are attached after setVideo and before play, so they are in place when
        // playback starts.
        videoPlayView.setVideo(videoUrl, scaleMode);
        //初始化播放器监听事件
        initPlayerListeners();
        videoPlayView.play();

        videoDsc.setOnVideoControlListener(new VideoDscView.VideoControlListener() {

            // Called from the description panel's own controls. play resumes rather than restarts
            // and adds one to playCount each time.
            @Override
            public void play() {
                videoPlayView.resume();
                playCount++;
            }

            @Override
            public void pause() {
                videoPlayView.pause();
            }

            @Override
            public void seekTo(int timeProgress) {
                videoPlayView.seekTo(timeProgress);
            }
        });
        refreshData(true);
    }

    /**
     * 初始化播放器监听事件
     */
    private void initPlayerListeners() {
        videoPlayView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // The first frame starts the played-time timer and swaps the cover and spinner for
                // the video. Buffering start also restarts the timer, and buffering end cancels
                // it. Returning false reports the info as not handled.
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://第一帧
                        startTimer();
                        videoCover.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        // The spinner's image is also replaced with a transparent drawable, not
                        // only hidden.
                        ImageLoader.load(loadingView, ResourceUtil.getDrawablePath(com.m7.imkfsdk.R.drawable.trans_1px));
                        videoDsc.setVideoPlaying(true);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓冲
                        startTimer();
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束
                        cancelTimer();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        videoPlayView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // extra 1 and every other value get different toasts, and each case splits again
                // on whether NetworkUtil reports type 0. Returning false reports the error as not
                // handled.
                if (extra == 1) {
                    int type = NetworkUtil.getNetworkType(activity);
                    if (type == 0) {
                        ToastUtil.show(com.m7.imkfsdk.R.string.tx_not_network);
                    } else {
                        ToastUtil.show(R.string.video_loading);
                    }
                } else {
                    int type = NetworkUtil.getNetworkType(activity);
                    if (type == 0) {
                        ToastUtil.show(R.string.common_net_error);
                    } else {
                        ToastUtil.show(R.string.video_play_failed);
                    }
                }
                return false;
            }
        });

        videoPlayView.setOnPlayingListener(new FullScreenVideoPlayView.PlayingListener() {
            @Override
            public void onProgress(int total, int current) {
                videoDsc.setProgress(total, current);
            }
        });

    }


    /************************
     * 系统方法
     *************************/

    @Override
    protected void onResume() {
        // Resume and pause follow the activity lifecycle, so playback halts while the screen is in
        // the background and continues on return.
        super.onResume();
        videoPlayView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayView.pause();
    }


    @Override
    protected void onDestroy() {
        // Order of teardown: stop receiving events first, then cancel the timer so no runnable
        // keeps reposting, then stop the player and release the comment panel.
        super.onDestroy();
        AppEventCenter.getInstance().deleteObserver(this);
        cancelTimer();
        videoPlayView.stop();
        videoDsc.releaseComment();
        refreshData(false);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only EventMessage arguments are handled. Ids 204 and 205 set the panel's playing flag,
        // 188 refreshes the panel with a liked DynamicInfo, 194 and 190 add or remove a
        // CommentBean, and 186 plays a WebP named by the event data.
        if (arg instanceof EventMessage) {
            EventMessage event = (EventMessage) arg;
            int eventId = event.getEventId();
            if (eventId == 204) {
                videoDsc.setVideoPlaying(true);
            } else if (eventId == 205) {
                videoDsc.setVideoPlaying(false);
            } else if (eventId == 188) {//点赞
                // A payload of the wrong type is dropped silently; the same rule holds for the
                // comment events.
                if (event.getData() instanceof DynamicInfo) {
                    DynamicInfo mDynamicInfo = (DynamicInfo) event.getData();
                    videoDsc.setDynamicInfo(mDynamicInfo);
                }
            } else if (eventId == 194) {
                if (event.getData() instanceof CommentBean) {
                    CommentBean comment = (CommentBean) event.getData();
                    videoDsc.addComment(comment);
                }
            } else if (eventId == 190) {
                if (event.getData() instanceof CommentBean) {
                    CommentBean comment = (CommentBean) event.getData();
                    videoDsc.removeComment(comment);
                }
            } else if (eventId == 186) {//搭讪
                // String.valueOf turns a null payload into the text "null", and that text is then
                // passed on as the image name.
                String emotionName = String.valueOf(event.getData());
                ImageLoader.loadWebp(accostAnimView, emotionName, 1, new WebpPlayListener() {
                    @Override
                    public void onFinished(WebpDrawable webpDrawable) {
                        // After the single play, the view is reset to a transparent image so the
                        // last frame does not stay on screen.
                        ImageLoader.load(accostAnimView, ResourceUtil.getDrawablePath(com.m7.imkfsdk.R.drawable.trans_1px));
                        accostAnimView.clearAnimation();
                    }

                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onStart() {

                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.canClick refuses are dropped before any id is checked.
        if (!ClickUtils.canClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == tech.sud.mgp.R.id.iv_back) {
            finish();
        } else if (viewId == R.id.videoPlayView) {
            // A tap on the video hides the comment panel when its status is 3; otherwise it
            // toggles the progress display.
            if (videoDsc.getCommentStatus() == 3) {
                videoDsc.hideComment();
            } else {
                videoDsc.updateProgressVisibility();
            }
            // In both cases the tap is then forwarded as a click to the panel's play_btn, when
            // that view exists.
            if (videoDsc.findViewById(R.id.play_btn) != null) {
                videoDsc.findViewById(R.id.play_btn).performClick();
            }
        }
    }


    /**
     * 取消定时器
     */
    protected void cancelTimer() {
        // A null token removes every pending runnable and message on this handler, including the
        // repeating timer.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 开始定时器
     */
    protected void startTimer() {
        // Cancelling first keeps only one timer chain. If startTimer runs on the first frame and
        // again on buffering start, the counter still grows by 500 per 500 ms, not 1000.
        cancelTimer();
        handler.postDelayed(
                new Runnable() {

                    @Override
                    public void run() {
                        playedMillis += (500);
                        // The runnable posts itself again, so counting goes on until cancelTimer
                        // runs.
                        handler.postDelayed(this, 500);
                    }
                }, 500);
    }


    private void refreshData(boolean refresh) {
        if (null == dynamicInfo) {
        }
    }
}
