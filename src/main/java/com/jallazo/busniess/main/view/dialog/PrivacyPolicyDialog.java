/*
 * Fills the shared policy layout with the policy strings and forwards the two buttons to the
 * listener. Neither button closes the dialog, so the listener decides whether to dismiss it.
 * tvTitle and tvContent are protected so that a subclass can replace the texts after this
 * constructor has set the defaults, as PolicyUpdateDialog does.
 */
package com.jallazo.busniess.main.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.xyz.wocwoc.R;

/**
 * 隐私政策弹窗: the policy text with agree and disagree buttons. It can't be cancelled, the user
 * has to choose.
 */
public class PrivacyPolicyDialog extends BaseDialog {

    public interface Listener {
        void onAgree();

        void onDisagree();
    }

    /**
     * Assigned in the constructor before any subclass constructor code runs, so a subclass can use
     * them right after its call to super.
     */
    protected TextView tvTitle;
    protected TextView tvContent;
    private Listener listener;

    public PrivacyPolicyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.main_privacy_policy_dialog);
        setCancelable(false);
        tvTitle = findViewById(R.id.tv_policy_title);
        tvContent = findViewById(R.id.tv_policy_content);
        TextView tvAgree = findViewById(R.id.tv_policy_agree);
        TextView tvDisagree = findViewById(R.id.tv_policy_disagree);
        tvTitle.setText(R.string.main_privacy_policy_title);
        tvContent.setText(R.string.main_privacy_policy_content);
        tvAgree.setText(R.string.main_privacy_policy_agree);
        tvDisagree.setText(R.string.main_privacy_policy_disagree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing, and since the dialog can't be cancelled,
                // the user has no way out of it.
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDisagree();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
