/*
 * Shows a confirm/cancel dialog for withdrawing privacy-policy consent. It reuses the privacy
 * policy dialog layout and replaces its title, body and both button texts. Each button dismisses
 * the dialog first and then notifies the one listener, if any is set. The listener is read at
 * click time, so setListener works before or after the dialog is shown.
 */
package com.jallazo.busniess.main.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.xyz.wocwoc.R;

/**
 * 撤回隐私政策授权的确认弹窗.
 */
public class PrivacyRevokeDialog extends BaseDialog {

    public interface OnPrivacyRevokeListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Only one listener is kept: a second setListener replaces the first. With null, both buttons
     * just dismiss.
     */
    private OnPrivacyRevokeListener listener;

    public PrivacyRevokeDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        setContentView(R.layout.main_privacy_policy_dialog);
        TextView tvTitle = findViewById(R.id.tv_policy_title);
        TextView tvContent = findViewById(R.id.tv_policy_content);
        TextView tvConfirm = findViewById(R.id.tv_policy_agree);
        TextView tvCancel = findViewById(R.id.tv_policy_disagree);
        tvTitle.setText(R.string.main_privacy_revoke_title);
        tvContent.setText(R.string.main_privacy_revoke_content);
        tvConfirm.setText(R.string.main_privacy_revoke_confirm);
        tvCancel.setText(R.string.common_dialog_cancel);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so this dialog is already closing when
                // onConfirm runs.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(OnPrivacyRevokeListener listener) {
        this.listener = listener;
    }
}
