/*
 * Previews one video from a MediaFile full-screen. The launching intent carries the MediaFile and
 * a deal_type string: deal_type decides which bars and buttons are visible, and the file's path is
 * played with a scale mode chosen from the screen shape. Taps pause or resume the player. Delete
 * returns an empty video list to the caller as an activity result. Next step broadcasts the file
 * through AppEventCenter as event 198 inside a PublishScriptBean, then closes.
 */
package com.jallazo.busniess.community.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.busniess.community.bean.publish.PublishScriptBean;
import com.jallazo.busniess.community.video.view.FullScreenVideoPlayView;
import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.NetworkUtil;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 预览视频
 */
public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 视频播放
     */
    private FullScreenVideoPlayView videoPlayView;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private ImageView videoCover;
    private ImageView backButton;
    private ImageView deleteButton;
    private ImageView startButton;

    private TextView backText;
    private TextView nextStepText;

    private int screenHeight;
    private int screenWidth;
    private int scaleMode;
    private String videoPath;
    private int aspectRatio = 56;//屏幕宽高比（宽*100/高）等于该值时 scaleMode 取 1

    private MediaFile mediaFile;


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
     */
    public static void start(Activity activity, MediaFile videoInfo, String dealType) {
        // Plain launch for when no result is needed. loadVideo and updateBarsVisibility read these
        // two extras back by the same keys.
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("VIDEO_INFO", videoInfo);
        intent.putExtra("deal_type", dealType);
        activity.startActivity(intent);
    }

    /**
     * 启动并等待结果
     */
    public static void startForResult(Activity activity, MediaFile videoInfo, String dealType, int requestCode) {
        // Same extras as start. Through this launch, the caller receives the delete button's
        // result with this requestCode.
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("VIDEO_INFO", videoInfo);
        intent.putExtra("deal_type", dealType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_preview_activity);
        initViews();
        loadVideo();
    }

    private void initViews() {
        videoCover = (ImageView) findViewById(R.id.video_cover);
        videoPlayView = (FullScreenVideoPlayView) findViewById(R.id.videoPlayView);
        topLayout = findViewById(R.id.rl_top);
        bottomLayout = findViewById(R.id.rl_bottom);
        backButton = (ImageView) findViewById(tech.sud.mgp.R.id.iv_back);
        deleteButton = findViewById(R.id.iv_delete);
        backText = findViewById(R.id.tv_back);
        nextStepText = findViewById(R.id.tv_next_step);
        startButton = findViewById(R.id.iv_start);

        ScreenUtils.fitStatusBar(this, findViewById(R.id.view_top));

        videoPlayView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backText.setOnClickListener(this);
        nextStepText.setOnClickListener(this);
        // Every tappable view shares this activity as its listener, and onClick tells them apart
        // by id.
        startButton.setOnClickListener(this);
    }

    /**
     * 加载视频
     */
    private void loadVideo() {
        // If the extra is missing, videoPath stays null; setVideo and play below still run with
        // it.
        mediaFile = (MediaFile) getIntent().getSerializableExtra("VIDEO_INFO");
        if (mediaFile != null) {
            videoPath = mediaFile.getPath();
        }
        // Bars are set from the deal_type extra before playback begins.
        updateBarsVisibility();

        //设置视频全屏显示
        screenHeight = ScreenUtils.getScreenHeight(activity);
        screenWidth = ScreenUtils.getScreenWidth((Context) activity);
        if (screenHeight > 0 && screenWidth > 0) {
            // Same rule as the post player: width*100/height in integer math. 720x1280 gives 56,
            // so scale mode is 1; 1080x2160 gives 50, so it is 0. Sizes that are not positive
            // default to 1.
            int ratio = screenWidth * 100 / screenHeight;//换算出当前屏幕的宽高比
            if (ratio == aspectRatio) {
                scaleMode = 1;
            } else {
                scaleMode = 0;
            }
        } else {
            scaleMode = 1;
        }
        videoPlayView.setVideo(videoPath, scaleMode);
        //初始化播放器监听事件
        initPlayerListeners();
        videoPlayView.play();
    }

    /**
     * 根据入口参数决定顶部栏、底部栏和删除按钮的可见性
     */
    private void updateBarsVisibility() {
        // deal_type_select shows both bars and hides delete. deal_type_edit shows the top bar with
        // delete. Any other value, or a missing extra, shows only the top bar.
        String dealType = getIntent().getStringExtra("deal_type");
        if (TextUtils.equals("deal_type_select", dealType)) {
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        } else if (TextUtils.equals("deal_type_edit", dealType)) {
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化播放器监听事件
     */
    private void initPlayerListeners() {
        videoPlayView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // The cover stays over the player until the first frame renders. Returning false
                // reports the info as not handled.
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://第一帧
                        videoCover.setVisibility(View.GONE);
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
    }


    /************************
     * 系统方法
     *************************/

    @Override
    protected void onResume() {
        // Playback follows the lifecycle: it resumes here and pauses in onPause.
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
        super.onDestroy();
        // Stops the player so playback does not outlive the screen.
        videoPlayView.stop();
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.canClick refuses are ignored.
        if (!ClickUtils.canClick()) {
            return;
        }
        int viewId = v.getId();
        switch (viewId) {
            case tech.sud.mgp.R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_delete: {
                // Delete reports key_type 2 with an empty video_list under RESULT_OK. Only a
                // caller that used startForResult receives it.
                ArrayList<MediaFile> videoList = new ArrayList<>();
                Intent intent = new Intent();
                intent.putExtra("key_type", 2);
                intent.putExtra("video_list", videoList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.videoPlayView:
                // A tap on the video pauses playback only while it is playing, and shows the start
                // button.
                if (videoPlayView.isPlaying()) {
                    startButton.setVisibility(View.VISIBLE);
                    videoPlayView.pause();
                }
                break;
            case R.id.iv_start:
                // The start button resumes playback only while it is paused, and hides itself
                // again.
                if (videoPlayView.isPaused()) {
                    startButton.setVisibility(View.GONE);
                    videoPlayView.resume();
                }
                break;
            case R.id.tv_next_step:
                // Next step wraps the single file in a list inside a PublishScriptBean of type 2
                // and hands it to AppEventCenter as event 198, instead of returning it through
                // setResult.
                ArrayList<MediaFile> videoList = new ArrayList<>();
                videoList.add(mediaFile);
                PublishScriptBean bean = new PublishScriptBean();
                bean.setType(2);
                bean.setVideoPaths(videoList);
                AppEventCenter.getInstance().notifyEvent(198, bean);
                finish();
                break;
        }
    }
}
