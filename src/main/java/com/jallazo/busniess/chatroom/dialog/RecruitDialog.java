/*
 * Collects an optional recruitment note and posts it through RoomDialogApi for the current room.
 * show(type, callback) stores the game type and callback that submit reads later, when confirm is
 * tapped, so that overload rather than plain show is the entry point. On success the caller hears
 * true and the dialog closes; on failure only a toast appears and the dialog stays open for
 * another try.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.chatroom.manager.RoomManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts a game recruitment (招募) in the current room with an optional note:
 * recruit/open {roomId, type, content}. The callback gets true once the room is recruiting.
 */
public class RecruitDialog extends BaseDialog {
    private final EditText contentInput;
    private String type;
    /**
     * Called only on success; a failed request never calls it, so callers never receive false from
     * here.
     */
    private Callback<Boolean> callback;

    public RecruitDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_recruit, null);
        setContentView(view);
        contentInput = view.findViewById(R.id.et_content);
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

    public void show(String type, Callback<Boolean> callback) {
        this.type = type;
        this.callback = callback;
        show();
    }

    private void submit() {
        Map<String, String> params = new HashMap<>();
        // The room id is read at tap time, so it is the room that is current when confirm is
        // pressed, not when the dialog opened.
        params.put("roomId", RoomManager.getInstance().getCurrentRoomId());
        params.put("type", type);
        String content = contentInput.getText().toString().trim();
        // Trimmed first, so input made only of spaces, such as "   ", becomes empty and sends the
        // default recruit text instead.
        params.put("content", TextUtils.isEmpty(content) ? getContext().getString(R.string.recruit_default) : content);
        // The loading state stays until one of the two result branches hides it.
        showLoading();
        RoomDialogApi.post("recruit/open", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                hideLoading();
                if (callback != null) {
                    callback.onCallback(true);
                }
                dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                hideLoading();
                ToastUtils.show(msg);
            }
        });
    }
}
