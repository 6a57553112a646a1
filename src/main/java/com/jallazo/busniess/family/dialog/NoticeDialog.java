/*
 * Centered, full-width dialog that shows one message in its title view and closes on the got-it
 * button. Views and rounded backgrounds are built once in the constructor, so showMessage only
 * sets the text and shows the dialog.
 */
package com.jallazo.busniess.family.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

/**
 * 提示弹框
 */
public class NoticeDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleText;
    private TextView gotItButton;

    public NoticeDialog(@NonNull Context context) {
        this(context, R.style.WeslyDialog);
    }

    public NoticeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_famiy_notice, null);
        titleText = contentView.findViewById(com.svglibrary.R.id.tv_title);
        gotItButton = contentView.findViewById(R.id.tv_got_it);
        LinearLayout contentLayout = contentView.findViewById(R.id.ll_content);
        setContentView(contentView);

        //动态背景
        GradientDrawable confirmDrawable = DrawableUtils.createRoundRect(Color.parseColor("#FFFED322"), DensityUtils.dipToPx(25));
        GradientDrawable contentDrawable = DrawableUtils.createRoundRect(Color.parseColor(""), DensityUtils.dipToPx(16));
        // Rounded backgrounds drawn in code: a 25dp radius for the button and 16dp for the content
        // panel.
        gotItButton.setBackground(confirmDrawable);
        contentLayout.setBackground(contentDrawable);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Spans the full window width, with height following the content.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        gotItButton.setOnClickListener(this);
    }

    /**
     * Can be called repeatedly on one instance; each call replaces the text.
     */
    public void showMessage(String message) {
        // Any exception from setting the text or showing is printed and swallowed, so the caller
        // gets no error and the dialog may not appear.
        try {
            titleText.setText(message);
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Only the got-it button closes the dialog here, and it is the only view given this
        // listener.
        if (vid == R.id.tv_got_it) {
            dismiss();
        }
    }
}
