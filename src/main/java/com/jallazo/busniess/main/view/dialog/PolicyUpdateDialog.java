package com.jallazo.busniess.main.view.dialog;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;

/**
 * 隐私政策更新弹窗: the privacy dialog showing the title and content of a policy update.
 */
public class PolicyUpdateDialog extends PrivacyPolicyDialog {

    public PolicyUpdateDialog(@NonNull Context context, String title, String content) {
        super(context, R.style.WeslyDialog);
        // an update without its own title keeps the policy title
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        tvContent.setText(content);
    }
}
