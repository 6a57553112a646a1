package com.jallazo.busniess.cp.notice;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.busniess.cp.utils.CpUtils;
import com.xyz.wocwoc.R;

/**
 * Holds the one CP notice dialog of the app (CP 任务失败提醒 and server notices). with() names the
 * activity the next show() opens on; a dialog still open is closed first, so at most one shows.
 */
public class TipDialogHolder {

    public static final TipDialogHolder instance = new TipDialogHolder();

    private Activity activity;
    private BaseDialog dialog;

    private TipDialogHolder() {
    }

    public TipDialogHolder with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * CP 任务失败提醒: the message with the icon of the CP level (no icon for an unknown level).
     */
    public void show(String message, int cpLevel) {
        open(null, message, CpUtils.getCpLevelIcon(cpLevel));
    }

    /**
     * A notice with a title and a second line of text.
     */
    public void show(String message, String message2) {
        open(message, message2, "");
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void open(String title, String message, String iconUri) {
        dismiss();
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        dialog = new BaseDialog(activity, R.style.WeslyDialog);
        dialog.setContentView(R.layout.cp_tip_dialog);
        TextView titleText = dialog.findViewById(R.id.tv_tip_title);
        TextView messageText = dialog.findViewById(R.id.tv_tip_message);
        ImageView levelIcon = dialog.findViewById(R.id.iv_tip_cp_level);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleText.setText(title);
        messageText.setText(message);
        if (TextUtils.isEmpty(iconUri)) {
            levelIcon.setVisibility(View.GONE);
        } else {
            levelIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(activity, levelIcon, iconUri);
        }
        dialog.findViewById(R.id.tv_tip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.show();
    }
}
