/*
 * Shows a centred reward popup with a gold amount and a description, which showReward fills from a
 * JSON object before displaying the popup. The close button dismisses it. Every dismissal, not
 * only the close button, fires StatisticsTracker.trackDismiss, and each showReward call fires
 * trackShow after show.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.common.font.FontManager;

import org.json.JSONObject;

/**
 * 上座位奖励弹窗
 */
public class SeatRewardDialog extends BaseDialog {

    private TextView tvGold;
    private TextView tvDsc;
    private ImageView ivClose;

    public SeatRewardDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen_60);
        init(context);
    }

    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.audio_up_seat_reward_dialog, null);
        setContentView(contentView);
        // The window is sized and centred right after the content is set; width and height both
        // wrap the content.
        setWindow();
        // Looking views up on the dialog works only because setContentView has already run.
        tvGold = findViewById(com.svglibrary.R.id.tv_gold);
        tvDsc = findViewById(R.id.tv_gold_dsc);
        ivClose = findViewById(R.id.im_close);
        // Only the gold amount gets the custom typeface.
        FontManager.getInstance().applyTypeface(tvGold);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Registered once here, so the dismiss event is tracked however the dialog closes.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                StatisticsTracker.trackDismiss("");
            }
        });
    }

    private void setWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParam = window.getAttributes();
        windowParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParam.gravity = Gravity.CENTER;
        window.setAttributes(windowParam);
    }

    public void showReward(JSONObject data) {
        // optString returns an empty string for missing keys. A missing goldNum therefore becomes
        // "0", while a missing rewardText leaves the description blank; for example
        // {"rewardText":"x"} shows 0 and x.
        String gold = data.optString("goldNum");
        String dsc = data.optString("rewardText");
        if (TextUtils.isEmpty(gold)) {
            gold = "0";
        }
        tvDsc.setText(dsc);
        tvGold.setText(gold);
        // The show event is tracked only after the dialog has been shown.
        show();
        StatisticsTracker.trackShow("");
    }
}
