/*
 * Shows a fixed explanation of the three-person CP room stages that its only button closes; create
 * just builds it and leaves show to the caller.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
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
 * Explains the three stages of a three-person CP room (get to know, game together, interact).
 */
public class CpExplainDialog extends BaseDialog {

    public static CpExplainDialog create(Context context) {
        return new CpExplainDialog(context);
    }

    public CpExplainDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cp_explain, null);
        setContentView(view);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Sized after setContentView to 300dp wide (converted to pixels by DensityUtils) and as
        // tall as its content; when getWindow returns null, the theme's default size stays.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtils.dipToPx(300);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
