/*
 * Records a short voice sample and has the server check it against the prompt text on screen,
 * reporting a pass through the callback. Tapping the status area calls startRecording, which mutes
 * remote room audio, starts the recorder and runs a 6-second progress ring. A successful recording
 * leads to startVoiceCheck, which uploads the file on a background executor and submits its URL
 * with the prompt. An accepted submission starts timeoutHandler polling the owner status every 2
 * seconds until a pass, a rejection or a 10-second limit. The recording flag, the spinner and the
 * queued poll messages are shared by the success, failure and dismiss paths, and each of these
 * paths clears them.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.mine.view.widget.CircleProgress;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.api.RoomRtcManager;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.business.common.callback.TaggedResultCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.common.share.CosUploader;
import com.jallazo.lib.common.utils.BackgroundExecutor;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.Random;

public class CheckVoiceDialog extends BaseDialog implements View.OnClickListener {
    private ImageView closeButton;
    private TextView contentText;
    private RelativeLayout progressLayout;
    private CircleProgress circleProgress;
    private RelativeLayout statusLayout;
    private ImageView checkingImage;
    private TextView statusText;
    private TextView checkingTipsText;
    private ObjectAnimator animator;

    /**
     * True from the moment a check is submitted until onCheckFailed runs; while it is set, both
     * startVoiceCheck and a tap on the status area do nothing.
     */
    private boolean recording = false;
    /**
     * Milliseconds of polling so far, reset to 0 each time a submission is accepted and raised by
     * 2000 on each handler tick.
     */
    private int elapsedMillis = 0;
    /**
     * Prompt texts; showRandomTip picks one, and the same text is later sent to the server
     * together with the recording.
     */
    private String[] tips = {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    };
    /**
     * Receives true once the status poll reports a pass; this class never calls it with false.
     */
    private ValueCallback<Boolean> callback;

    public CheckVoiceDialog(@NonNull Context context,ValueCallback<Boolean> callback) {
        super(context, R.style.WeslyDialog);
        this.callback = callback;
        initView();
        showRandomTip();
    }

    private void initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.check_voice_dialog, null);
        setContentView(v);
        closeButton = v.findViewById(R.id.close);
        contentText = v.findViewById(com.svglibrary.R.id.content);
        progressLayout = v.findViewById(R.id.rl_progress);
        circleProgress = v.findViewById(R.id.progress);
        statusLayout = v.findViewById(R.id.rl_status);
        checkingImage = v.findViewById(R.id.checking);
        statusText = v.findViewById(R.id.status);
        checkingTipsText = v.findViewById(R.id.checking_tips);

        setupWindow();

        // Back presses and outside touches are disabled, so in this class the dialog closes
        // through the close button or after a pass, and both routes run the dismiss listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Undoes any mute left by startRecording and drops queued polls, so no status
                // request or failure UI runs after the dialog is gone.
                RoomRtcManager.getInstance().unmuteRemoteAudio();
                timeoutHandler.removeCallbacksAndMessages(null);
            }
        });

    }

    private void showRandomTip() {
        // nextInt(tips.length) yields an index from 0 to 9 for the ten entries, each equally
        // likely.
        int index = new Random().nextInt(tips.length);
        String text = tips[index];
        contentText.setText(text);
    }

    private void startRecording() {
        progressLayout.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.GONE);
        checkingTipsText.setVisibility(View.GONE);
        // Remote room audio stays silent while recording and is restored in resetProgress or on
        // dismiss.
        RoomRtcManager.getInstance().muteRemoteAudio();

        AudioPlayerManager.getInstance().startRecord(new AudioPlayerManager.AudioPlayCallback() {
            @Override
            public void onComplete(Boolean success) {
                // Only a successful recording starts the check; after a failed one the UI waits
                // for the progress ring to complete.
                if(success) {
                    startVoiceCheck();
                }
            }
        });
        // After 6000 ms the ring completes and resetProgress stops the recorder, so the ring caps
        // a sample at about 6 seconds unless the user taps it earlier.
        circleProgress.setProgressDuration(6000);
        circleProgress.setOnCompleteListener(new CircleProgress.OnCompleteListener() {
            @Override
            public void onComplete() {
                resetProgress();
            }
        });
        circleProgress.start();
        statusText.setText("");

    }

    /**
     * Returns from the recording view to the status view; it runs both when the ring completes and
     * when the user taps the ring.
     */
    private void resetProgress() {
        progressLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        circleProgress.reset();
        RoomRtcManager.getInstance().unmuteRemoteAudio();
        AudioPlayerManager.getInstance().stopRecord();
    }

    //语音检测
    private void startVoiceCheck() {
        // Guards against a second upload while a check is already running.
        if (recording) {
            return;
        }
        // Without a recorded file there is nothing to upload, so the user sees a toast and the
        // state stays idle.
        if (TextUtils.isEmpty(AudioPlayerManager.getInstance().getRecordFilePath())) {
            ToastUtils.show("还未录制语音");
            return;
        }
        statusText.setText("");
        recording = true;
        checkingImage.setImageResource(R.drawable.ic_check_voice_load);

        // Spins the checking icon one full turn every 2000 ms, restarting indefinitely with linear
        // timing (null interpolator), until onCheckSuccess or onCheckFailed ends it.
        animator = ObjectAnimator.ofFloat(checkingImage, "rotation", 0, 360);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(null);
        animator.setDuration(2000);
        animator.start();
        // The path is read on the calling thread before the background task starts, so the upload
        // uses the file recorded now.
        String filePath = AudioPlayerManager.getInstance().getRecordFilePath();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CosUploader.getInstance().upload(filePath, new CosUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        // Submits the prompt shown on screen together with the uploaded URL;
                        // acceptance only starts the review, and its result arrives through
                        // polling.
                        RoomApi.checkTextAndVoice(contentText.getText().toString(), url, new ValueCallback<Boolean>() {
                            @Override
                            public void onValue(Boolean success) {
                                if (success) {
                                    elapsedMillis = 0;
                                    //发起轮询逻辑
                                    timeoutHandler.removeMessages(0);
                                    timeoutHandler.sendEmptyMessageDelayed(0, 2000);
                                } else {
                                    onCheckFailed();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        onCheckFailed();
                    }

                });
            }
        });
    }

    /**
     * Stops polling and the spinner and shows the success icon, then waits 2000 ms so the result
     * stays visible before it reports true and closes.
     */
    private void onCheckSuccess() {
        timeoutHandler.removeCallbacksAndMessages(null);
        if (animator != null) {
            animator.end();
        }
        checkingTipsText.setVisibility(View.GONE);
        checkingImage.setImageResource(R.drawable.ic_check_voice_success);
        statusText.setText("");
        statusText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onValue(true);
                }
                dismiss();
            }
        }, 2000);
    }


    /**
     * Stops polling and the spinner and shows the record icon and the tips; clearing recording
     * lets a new tap on the status area record again.
     */
    private void onCheckFailed() {
        timeoutHandler.removeCallbacksAndMessages(null);
        if (animator != null) {
            animator.end();
        }
        checkingImage.setImageResource(R.drawable.ic_check_voice_record);
        statusText.setText("");
        checkingTipsText.setVisibility(View.VISIBLE);
        recording = false;
    }

    /**
     * Runs on the looper of the thread that builds the dialog and handles only message 0. Example:
     * ticks at 2, 4, 6 and 8 seconds each request the status, and the tick at 10 seconds fails the
     * check without a request.
     */
    private final Handler timeoutHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A tick that arrives after the dialog is hidden is ignored and queues nothing, which
            // ends the chain.
            if (msg.what == 0 && isShowing()) {
                timeoutHandler.removeMessages(0);
                elapsedMillis += 2 * 1000;
                if (elapsedMillis >= 10 * 1000) {
                    onCheckFailed();
                    return;
                }
                // The next tick is queued before the request, so polling continues while an answer
                // is pending; a final answer removes it via onCheckSuccess or onCheckFailed.
                timeoutHandler.sendEmptyMessageDelayed(0, 2000);
                RoomApi.getOwnerStatus(new TaggedResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success, String msg) {
                        // A false result, an error or status "2" fails the check, "3" passes it,
                        // and any other status leaves the queued tick to ask again.
                        if (success) {
                            if (TextUtils.equals(msg, "3")) {
                                onCheckSuccess();
                            } else {
                                if (TextUtils.equals(msg,"2")) {
                                    onCheckFailed();
                                }
                            }
                        } else {
                            onCheckFailed();
                        }

                    }

                    @Override
                    public void onError(int code, String s) {
                        onCheckFailed();
                    }

                });
            }
        }
    };


    /**
     * Docks the dialog at the bottom, at full screen width, with a height that wraps its content.
     */
    private void setupWindow() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ScreenUtils.getScreenWidth(context);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.AnimBottom);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the ring resets the recording, and tapping the status area starts a recording
        // only while no check is in flight.
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.rl_progress:
                resetProgress();
                break;
            case R.id.rl_status:
                if (!recording) {
                    startRecording();
                }
                break;
        }
    }
}
