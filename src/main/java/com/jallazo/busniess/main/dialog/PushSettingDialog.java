/*
 * Builds a two-button dialog on the shared base layout and fills its title, content and confirm
 * text with notification strings. Confirm dismisses and then opens the app's system notification
 * settings for the activity given to the constructor; cancel only dismisses.
 */
package com.jallazo.busniess.main.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.ui.NotificationUtils;
import com.xyz.wocwoc.R;

/**
 * Asks the user to turn on notifications and opens the system notification settings of the app.
 */
public class PushSettingDialog extends BaseDialog {

    public PushSettingDialog(final Activity activity) {
        super(activity, R.style.WeslyDialog);
        setContentView(R.layout.common_base_dialog_layout);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.main_push_setting_title);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.main_push_setting_content);
        TextView confirm = findViewById(R.id.tv_confirm);
        confirm.setText(R.string.main_push_setting_open);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before leaving for settings, so the dialog is not still on screen when
                // the user comes back.
                dismiss();
                NotificationUtils.openNotificationSettings(activity);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
