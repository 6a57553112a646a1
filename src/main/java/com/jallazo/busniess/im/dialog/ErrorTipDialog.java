/*
 * Builds a tip dialog that is centred on screen, has a fixed width and closes when its confirm
 * button is tapped.
 */
package com.jallazo.busniess.im.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.ui.DensityUtils;

/**
 * 操作失败的提示弹窗: shows the tip of its layout until the user confirms.
 */
public class ErrorTipDialog extends BaseDialog {

    public ErrorTipDialog(@NonNull Context context) {
        super(context, com.svglibrary.R.style.common_dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_error_tip, null);
        setContentView(contentView);
        contentView.findViewById(R.id.tv_error_tip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Sizing is applied only when a window exists. The dialog is then 290 dp wide, converted
        // to pixels for the screen density, and as tall as its content.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dipToPx(290);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }
}
