package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a problem with the song now playing: ktv/feedback {songId, reason}, reason 1 wrong
 * lyrics, 2 no sound, 3 poor quality, 4 other.
 */
public class KtvSongFeedbackDialog extends BaseDialog {
    private final KtvSongInfo songInfo;
    private final RadioGroup reasons;

    public KtvSongFeedbackDialog(@NonNull Context context, KtvSongInfo songInfo) {
        super(context, R.style.WeslyDialog);
        this.songInfo = songInfo;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ktv_song_feedback, null);
        setContentView(view);
        reasons = view.findViewById(R.id.rg_reason);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        int checked = reasons.getCheckedRadioButtonId();
        String reason = checked == R.id.rb_lyric ? "1" : checked == R.id.rb_no_sound ? "2" : checked == R.id.rb_quality ? "3" : "4";
        Map<String, String> params = new HashMap<>();
        params.put("songId", songInfo.getSongId());
        params.put("reason", reason);
        RoomDialogApi.post("ktv/feedback", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                ToastUtils.showRes(R.string.ktv_feedback_done);
                dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }
}
