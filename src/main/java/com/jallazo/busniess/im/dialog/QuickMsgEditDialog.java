/*
 * Dialog that edits the remark of an existing voice quick reply. It opens with the current remark
 * filled in and sends a trimmed, non-empty remark to QuickMsgManager. On success it gives the
 * listener a new QuickMsgInfo that carries only the id and the new remark, then hides the keyboard
 * and closes. A failed save leaves the dialog open and shows the server's message, if there is
 * one.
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
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.helper.QuickMsgManager;
import com.jallazo.common.keyboard.util.KeyboardUtils;

/**
 * 修改快捷语音的备注
 */
public class QuickMsgEditDialog extends BaseDialog {

    /**
     * The reply being edited; only its id and its starting remark are read.
     */
    private final QuickMsgInfo info;
    private final QuickMsgDialogCallbacks.QuickMsgEditListener listener;
    private EditText inputView;

    public QuickMsgEditDialog(Activity activity, QuickMsgInfo info, QuickMsgDialogCallbacks.QuickMsgEditListener listener) {
        super(activity, R.style.common_dialog);
        this.info = info;
        this.listener = listener;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_quick_msg, null);
        setContentView(contentView);
        inputView = contentView.findViewById(R.id.et_msg);
        inputView.setText(info.getAudioRemark());
        ((TextView) contentView.findViewById(R.id.tv_cancel)).setText("取消");
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both exits hide the keyboard before dismissing, so the keyboard does not stay up
                // over the screen underneath.
                KeyboardUtils.hideKeyboard(inputView);
                dismiss();
            }
        });
        ((TextView) contentView.findViewById(R.id.tv_save)).setText("保存");
        contentView.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The text is trimmed, so a remark made only of spaces counts as empty and is refused.
        final String remark = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            ToastUtil.show("内容不可为空");
            return;
        }
        QuickMsgManager.editAudioRemark(info.getId(), remark, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The listener gets no other fields, so it should update its own entry by id
                // rather than put this object in place of that entry.
                QuickMsgInfo edited = new QuickMsgInfo();
                edited.setId(info.getId());
                edited.setAudioRemark(remark);
                if (listener != null) {
                    listener.onRemarkEdited(edited);
                }
                KeyboardUtils.hideKeyboard(inputView);
                dismiss();
            }

            @Override
            public void onFailure(int code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                }
            }
        });
    }
}
