package com.jallazo.business.common.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallazo.business.R;

/**
 * Spinner with an optional message under it. Back closes it; a touch outside does not.
 */
public class LoadingDialog extends BaseDialog {
    private final TextView messageView;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.common_loading_dialog);
        setContentView(R.layout.common_loading_dialog);
        messageView = findViewById(R.id.tv_loading_message);
        setCanceledOnTouchOutside(false);
    }

    /**
     * An empty message hides the text line.
     */
    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
