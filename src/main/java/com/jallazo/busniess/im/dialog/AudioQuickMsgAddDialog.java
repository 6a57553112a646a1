/*
 * Dialog that records one voice clip, uploads it and saves it as a new voice quick reply. The
 * record button starts and stops recording through the AudioPlayer singleton, and its completion
 * callback stores the clip's path and duration. Save then uploads that path on a background
 * thread, returns to the main thread and registers the uploaded url with QuickMsgManager. The
 * recording and saving flags gate these steps: save needs a finished recording and ignores taps
 * while an upload or server call is running. The listener receives the created reply before the
 * dialog closes.
 */
package com.jallazo.busniess.im.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.im.audio.AudioPlayer;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.helper.QuickMsgManager;
import com.jallazo.common.share.CosUploader;
import com.jallazo.lib.common.util.MainHandler;
import com.jallazo.lib.common.utils.BackgroundExecutor;

/**
 * 录制并添加一条快捷语音：录音、上传、保存到服务端后回调新话术
 */
public class AudioQuickMsgAddDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Number of voice replies already saved; used only to number the default remark.
     */
    private final int count;
    private final QuickMsgDialogCallbacks.QuickMsgPickListener listener;
    private TextView recordView;
    private TextView durationView;
    private EditText remarkView;
    /**
     * Only the record callback clears this flag; calling stopRecord leaves it set until that
     * callback runs, so save keeps refusing in between.
     */
    private boolean recording;
    /**
     * Path of the last successful recording. It is cleared when a new recording starts, so a
     * failed retake leaves nothing to save.
     */
    private String recordPath;
    /**
     * Value reported by the player, shown divided by 1000 with a seconds mark and sent with the
     * reply in text form.
     */
    private int recordDuration;
    /**
     * Set from the start of the upload until the upload fails or the server call answers, so
     * repeated taps on save start only one upload.
     */
    private boolean saving;

    /**
     * count is the number of voice replies already saved; an empty remark becomes "语音" + (count + 1).
     */
    public AudioQuickMsgAddDialog(Activity activity, int count, QuickMsgDialogCallbacks.QuickMsgPickListener listener) {
        super(activity, R.style.common_dialog);
        this.count = count;
        this.listener = listener;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_audio_quick_msg_add, null);
        setContentView(contentView);
        recordView = contentView.findViewById(R.id.tv_record);
        durationView = contentView.findViewById(R.id.tv_duration);
        remarkView = contentView.findViewById(R.id.et_msg);
        recordView.setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_record) {
            toggleRecord();
        } else if (id == R.id.tv_cancel) {
            // Cancel stops a running recording before closing, so the recorder is not left running
            // after the dialog is gone.
            if (recording) {
                AudioPlayer.getInstance().stopRecord();
            }
            dismiss();
        } else if (id == R.id.tv_save) {
            save();
        }
    }

    /**
     * The first tap starts a recording and the next tap stops it; the result arrives only through
     * the start callback.
     */
    private void toggleRecord() {
        if (!recording) {
            recording = true;
            recordPath = null;
            recordView.setText("停止录音");
            AudioPlayer.getInstance().startRecord(new AudioPlayerManager.AudioPlayCallback() {
                @Override
                public void onComplete(Boolean success) {
                    recording = false;
                    recordView.setText("重新录音");
                    if (success) {
                        recordPath = AudioPlayer.getInstance().getRecordPath();
                        recordDuration = AudioPlayer.getInstance().getRecordDuration();
                        // Integer division gives whole seconds: 4500 shows as 4".
                        durationView.setText(recordDuration / 1000 + "\"");
                    } else {
                        ToastUtil.show("录音失败，请重试");
                    }
                }
            });
        } else {
            AudioPlayer.getInstance().stopRecord();
        }
    }

    private void save() {
        if (saving) {
            return;
        }
        // A clip must be finished: save refuses both while recording and when the last attempt
        // failed.
        if (recording || TextUtils.isEmpty(recordPath)) {
            ToastUtil.show("请先录制语音");
            return;
        }
        String input = remarkView.getText().toString().trim();
        // With 2 voice replies already saved and an empty remark, the remark becomes 语音3.
        final String remark = TextUtils.isEmpty(input) ? "语音" + (count + 1) : input;
        // The path is copied into a final local, so the background task uploads the clip chosen
        // now even if a retake replaces recordPath meanwhile.
        final String path = recordPath;
        saving = true;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CosUploader.getInstance().upload(path, new CosUploader.UploadCallback() {
                    @Override
                    public void onSuccess(final String url) {
                        // Both upload results are posted to the main thread because they touch the
                        // saving flag and show toasts, and the success path also calls addMsg.
                        MainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                addMsg(url, remark);
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        MainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A failed upload clears the flag so the user can tap save again.
                                saving = false;
                                ToastUtil.show("上传失败，请重试");
                            }
                        });
                    }
                });
            }
        });
    }

    private void addMsg(String url, String remark) {
        QuickMsgManager.addAudioMsg(url, String.valueOf(recordDuration), remark, new ResultCallback<QuickMsgInfo>() {
            @Override
            public void onSuccess(QuickMsgInfo info) {
                saving = false;
                if (listener != null) {
                    listener.onPick(info);
                }
                dismiss();
            }

            @Override
            public void onFailure(int code, String message) {
                // A server failure keeps the dialog open with its recording, so the save can be
                // retried.
                saving = false;
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                }
            }
        });
    }
}
