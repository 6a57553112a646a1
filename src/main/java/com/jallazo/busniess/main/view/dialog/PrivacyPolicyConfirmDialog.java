/*
 * Reuses the privacy dialog layout with the confirm strings swapped in, and maps its agree button
 * to onAgree and its disagree button to onExit. Back and outside taps can't dismiss it, and
 * neither button dismisses it, so the listener set through setListener has to close the dialog or
 * leave the app.
 */
package com.jallazo.busniess.main.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.xyz.wocwoc.R;

/**
 * 不同意隐私政策后的二次确认弹窗: go back and agree, or exit the app.
 */
public class PrivacyPolicyConfirmDialog extends BaseDialog {

    public interface Listener {
        void onAgree();

        void onExit();
    }

    /**
     * Held until replaced; setting it to null makes both buttons do nothing.
     */
    private Listener listener;

    public PrivacyPolicyConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.main_privacy_policy_dialog);
        setCancelable(false);
        TextView tvTitle = findViewById(R.id.tv_policy_title);
        TextView tvContent = findViewById(R.id.tv_policy_content);
        TextView tvAgree = findViewById(R.id.tv_policy_agree);
        TextView tvExit = findViewById(R.id.tv_policy_disagree);
        tvTitle.setText(R.string.main_privacy_confirm_title);
        tvContent.setText(R.string.main_privacy_confirm_content);
        tvAgree.setText(R.string.main_privacy_confirm_agree);
        tvExit.setText(R.string.main_privacy_confirm_exit);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setListener is called are ignored, and the dialog stays open.
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
