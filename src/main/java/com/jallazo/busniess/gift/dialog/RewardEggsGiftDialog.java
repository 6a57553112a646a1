/*
 * Shows a centred, content-sized reward dialog whose title, description and button label all come
 * from one JSON object, with the button dismissing the dialog. All binding happens in the
 * constructor, so the dialog is ready to show as soon as create returns.
 */
package com.jallazo.busniess.gift.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

/**
 * 金蛋奖励弹窗
 */
public class RewardEggsGiftDialog extends BaseDialog {

    public static RewardEggsGiftDialog create(Context context, JSONObject dataJson) {
        return new RewardEggsGiftDialog(context, dataJson);
    }

    /**
     * dataJson must be non-null; missing keys give empty strings through optString, so absent
     * fields appear as blank text rather than errors.
     */
    public RewardEggsGiftDialog(@NonNull Context context, JSONObject dataJson) {
        super(context, R.style.WeslyDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_reward_eggs_gift, null);
        setContentView(contentView);
        TextView confirmButton = contentView.findViewById(com.svglibrary.R.id.tv_confirm);
        // Rounded yellow background with a 27dp corner radius.
        confirmButton.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#FED322"), DensityUtils.dipToPx(27)));
        TextView descView = contentView.findViewById(R.id.tv_desc);
        TextView titleView = contentView.findViewById(com.svglibrary.R.id.tv_title);
        // The content text is passed through StringUtils.colorize with a fixed colour int before
        // it is displayed.
        titleView.setText(StringUtils.colorize(dataJson.optString("content"), -83934));
        descView.setText(dataJson.optString("help_text"));
        confirmButton.setText(dataJson.optString("btn_text"));
        setupWindow();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Both dimensions wrap the content, and the background is dimmed to 60% with no vertical
     * offset.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.6f;
            window.setAttributes(params);
        }
    }
}
