/*
 * Records a short voice clip, plays it back and hands the saved file to a caller through
 * RecordCallback. The int recordState drives a small state machine. A tap on the status image
 * moves from 0 (ready) to 1 (recording) once storage and audio permissions are granted. It moves
 * from 1 to 2 (finished) when stopped or when the progress ring reaches recordLimitMillis, from 2
 * to 3 (playing) on the next tap, and back to 2 when AudioPlayer reports playback complete; reset
 * returns to 0. Recording, playback, the file path and the duration all live in the shared
 * AudioPlayer singleton, and a handler polls playback to show a countdown.
 */
package com.jallazo.busniess.im.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.im.audio.AudioPlayer;
import com.jallazo.busniess.mine.view.widget.SimpleCircleProgress;

public class AudioRecordView extends LinearLayout implements View.OnClickListener {

    private TextView againText;
    private TextView saveText;

    private RelativeLayout progressLayout;
    private TextView progressText;
    private TextView tipText;
    private SimpleCircleProgress circleProgress;

    private ImageView statusImage;

    private int recordState = 0;    //0:准备录制，1:正在录制，2:录制结束，3:正在播放
    private long recordedMillis = 0;    //计时
    /**
     * This value is also the ring's duration in showRecordingState, and the ring's onFinish stops
     * the recording, so it acts as the hard cap.
     */
    private long recordLimitMillis = 30000; //最长录制毫秒数

    private Handler timerHandler;
    private RecordCallback recordCallback;

    public AudioRecordView(Context context) {
        this(context, null);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Bound to Looper.myLooper(), so the view has to be built on a thread that has a looper,
        // normally the UI thread, because the handler updates views.
        timerHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 101 is the playback countdown tick: it drops queued ticks, shows the
                // remaining whole seconds, and queues the next tick 200 ms later only while
                // AudioPlayer still reports playing, so the loop stops by itself; duration 12500
                // and position 4000 give 8500 / 1000 = 8, shown as "00:08".
                if (msg.what == 101){
                    timerHandler.removeCallbacksAndMessages(null);
                    if (AudioPlayer.getInstance().isPlaying()){
                        int sec = (AudioPlayer.getInstance().getRecordDuration() - AudioPlayer.getInstance().getPlayPosition()) / 1000;
                        progressText.setText("00:" + (sec < 10 ? "0" : "") + sec);
                        timerHandler.sendEmptyMessageDelayed(101, 200);
                    }
                }
            }
        };
        initViews();
    }

    private void initViews(){

        inflate(getContext(), R.layout.audio_record_view, this);

        againText = (TextView) findViewById(R.id.tv_record_again);
        saveText = (TextView) findViewById(R.id.tv_save_record);

        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        progressText = (TextView) findViewById(R.id.tv_record_progress);
        tipText = (TextView) findViewById(R.id.tv_record_tip);
        circleProgress = (SimpleCircleProgress) findViewById(R.id.pb_record_progress);

        statusImage = (ImageView) findViewById(R.id.iv_record_status);

        statusImage.setOnClickListener(this);
        againText.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }

    /**
     * Storage is requested first (request code 2), and only after it is granted is audio requested
     * (code 5); recording starts only when both are granted, and without a top activity the tap
     * does nothing.
     */
    private void checkPermissionAndStart(){
        final Activity activity = ActivityStack.getTopActivity();
        if (activity == null) return;
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions(activity, permission, 2, new PermissionCallback() {
            @Override
            public void onGranted() {
                PermissionManager.getInstance().requestPermissions(activity, PermissionManager.AUDIO_PERMISSIONS, 5, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Recording is started before the UI switches, so the ring's timing begins
                        // right after the recorder.
                        AudioPlayer.getInstance().startRecord();
                        showRecordingState();
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().handleDenied(activity, 5);
                    }
                });
            }

            @Override
            public void onDenied() {
                PermissionManager.getInstance().handleDenied(activity, 2);
            }
        });
    }

    /**
     * Ring ticks feed recordedMillis, which onClick checks against the 3-second minimum, and the
     * ring's finish stops recording just like a user tap on stop.
     */
    private void showRecordingState(){
        //正在录音
        recordState = 1;
        //录制控件
        againText.setVisibility(INVISIBLE);
        saveText.setVisibility(INVISIBLE);
        //录制进度
        progressLayout.setBackgroundResource(R.drawable.bg_audio_record_progress);
        //录制状态
        statusImage.setImageResource(R.drawable.bg_fed322_radius_50);
        statusImage.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        //录制时间
        progressText.setText("00:00");
        //控件说明
        tipText.setText("录音中，点击停止");
        //进度条
        circleProgress.setVisibility(VISIBLE);
        circleProgress.setDuration(recordLimitMillis);
        circleProgress.start();
        circleProgress.setOnProgressListener(new SimpleCircleProgress.ProgressListener() {
            @Override
            public void onTick(long millis) {
                recordedMillis = millis;
                // The ring's elapsed time is cut to whole seconds and padded to two digits, so
                // 7400 ms shows "00:07" and 12000 ms shows "00:12".
                progressText.setText("00:" + (millis/1000 < 10 ? "0" : "") + (millis / 1000));
            }

            @Override
            public void onFinish() {
                AudioPlayer.getInstance().stopRecord();
                showFinishedState();
            }
        });

        if (recordCallback != null){
            recordCallback.onRecordStart();
        }
    }

    /**
     * Reached from a user stop or from the ring finishing; it cancels any tick loop and is the
     * only path that calls onRecordFinish.
     */
    private void showFinishedState(){
        //录制完毕
        recordState = 2;
        //进度
        progressLayout.setBackgroundResource(R.drawable.bg_audio_record_finish);
        //状态
        statusImage.setImageResource(R.drawable.ic_record_finish);
        statusImage.setBackgroundResource(R.drawable.bg_fed322_radius_50);
        //重新录制和保存
        againText.setVisibility(VISIBLE);
        saveText.setVisibility(VISIBLE);
        //录制时间
        int sec = AudioPlayer.getInstance().getRecordDuration() / 1000;
        progressText.setText("00:" + (sec < 10 ? "0" : "") + sec);
        //说明文字
        tipText.setText("点击试听");
        //进度条
        circleProgress.setVisibility(GONE);
        circleProgress.stop();
        timerHandler.removeCallbacksAndMessages(null);

        if (recordCallback != null){
            recordCallback.onRecordFinish();
        }
    }

    /**
     * Starts with the full clip length shown, and the first tick 200 ms later switches to the
     * countdown; clearing pending messages first keeps two tick loops from running at once.
     */
    private void showPlayingState(){
        recordState = 3;
        //进度
        progressLayout.setBackgroundResource(R.drawable.bg_audio_record_finish);
        //状态
        ImageLoader.loadResource(statusImage, R.drawable.anim_play_record);
        statusImage.setBackgroundResource(R.drawable.bg_fed322_radius_50);
        //重新录制和保存
        againText.setVisibility(VISIBLE);
        saveText.setVisibility(VISIBLE);
        //录制时间
        int sec = AudioPlayer.getInstance().getRecordDuration() / 1000;
        progressText.setText("00:" + (sec < 10 ? "0" : "") + sec);
        //说明文字
        tipText.setText("播放中，点击停止");
        //进度条
        circleProgress.setVisibility(GONE);
        circleProgress.stop();
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler.sendEmptyMessageDelayed(101, 200);
    }

    /**
     * Same look as showFinishedState but without onRecordFinish, so going back from playback does
     * not tell the caller that a new recording finished.
     */
    private void showFinishedAfterPlay(){
        //录制完毕
        recordState = 2;
        //进度
        progressLayout.setBackgroundResource(R.drawable.bg_audio_record_finish);
        //状态
        statusImage.setImageResource(R.drawable.ic_record_finish);
        statusImage.setBackgroundResource(R.drawable.bg_fed322_radius_50);
        //重新录制和保存
        againText.setVisibility(VISIBLE);
        saveText.setVisibility(VISIBLE);
        //录制时间
        int sec = AudioPlayer.getInstance().getRecordDuration() / 1000;
        progressText.setText("00:" + (sec < 10 ? "0" : "") + sec);
        //说明文字
        tipText.setText("点击试听");
        //进度条
        circleProgress.setVisibility(GONE);
        circleProgress.stop();
        timerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops any recording and any playback, zeroes recordedMillis, restores the ready look,
     * cancels ticks and calls onRecordReset; it runs for the again button, a take under 3 s, a
     * save with no recording, and any unknown state.
     */
    public void reset(){
        recordState = 0;
        AudioPlayer.getInstance().stopRecord();
        if (AudioPlayer.getInstance().isPlaying()) AudioPlayer.getInstance().stopPlay();
        recordedMillis = 0;
        againText.setVisibility(INVISIBLE);
        saveText.setVisibility(INVISIBLE);

        progressLayout.setBackgroundResource(R.drawable.bg_audio_record_progress);
        circleProgress.setVisibility(GONE);
        circleProgress.stop();

        statusImage.setImageResource(R.drawable.ic_record_prepare);
        statusImage.setBackgroundResource(R.drawable.bg_fed322_radius_50);

        progressText.setText("00:00");
        tipText.setText("点击开始录音");

        timerHandler.removeCallbacksAndMessages(null);

        if (recordCallback != null){
            recordCallback.onRecordReset();
        }
    }

    public void setRecordLimitDuration(int durationMilliSec){
        if (recordLimitMillis > 10000){
            recordLimitMillis = durationMilliSec;
        }
    }

    public void setOnRecordListener(RecordCallback listener){
        recordCallback = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_record_status:
                if (recordState == 0){
                    checkPermissionAndStart();
                }else if (recordState == 1){
                    // Stopping before 3000 ms of ring time throws the take away: a toast, then
                    // reset back to ready.
                    if (recordedMillis < 3000){
                        ToastUtil.show("至少录3秒哦");
                        reset();
                    }else{
                        AudioPlayer.getInstance().stopRecord();
                        showFinishedState();
                    }
                }else if (recordState == 2){
                    // Playback starts before the UI enters state 3; onComplete only returns to
                    // finished while the state is still 3, so a completion that arrives after a
                    // reset leaves the view as it is.
                    AudioPlayer.getInstance().play(AudioPlayer.getInstance().getRecordPath(), new AudioPlayer.AudioPlayCallback() {
                        @Override
                        public void onComplete(Boolean success) {
                            if (recordState == 3){
                                showFinishedAfterPlay();
                            }
                        }
                    });
                    showPlayingState();
                }else if (recordState == 3){
                    // The state is not changed here; only the onComplete handler above moves from
                    // 3 back to 2.
                    AudioPlayer.getInstance().stopPlay();
                }else{
                    reset();
                }
                break;
            case R.id.tv_record_again:
                reset();
                break;
            case R.id.tv_save_record:
                // A duration of zero or less means there is nothing to save, so the view resets
                // instead of calling onRecordSave.
                if (AudioPlayer.getInstance().getRecordDuration() <= 0){
                    ToastUtil.show("请先录制语音");
                    reset();
                    return;
                }
                if (recordCallback != null){
                    recordCallback.onRecordSave(AudioPlayer.getInstance().getRecordPath(), AudioPlayer.getInstance().getRecordDuration());
                }
                break;
        }
    }

    /**
     * onRecordStart fires when recording begins, onRecordFinish when a take stops, onRecordReset
     * from reset, and onRecordSave with AudioPlayer's path and duration in milliseconds.
     */
    public interface RecordCallback{
        void onRecordStart();
        void onRecordFinish();
        void onRecordReset();
        void onRecordSave(String filePath, int duration);
    }
}
