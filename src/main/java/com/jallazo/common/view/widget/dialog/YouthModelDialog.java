/*
 * Shows the youth-mode notice in a dialog with two buttons. The enter button opens
 * YoungSterSetActivity from the given activity. Either button then closes the dialog.
 */
package com.jallazo.common.view.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.youngster.YoungSterSetActivity;

/**
 * Tells about the youth mode once: it can be turned on from here, or the notice is closed.
 */
public class YouthModelDialog extends BaseDialog implements View.OnClickListener {
    private final Activity activity;

    public YouthModelDialog(Activity activity) {
        super(activity, R.style.WeslyDialog);
        this.activity = activity;
        setContentView(R.layout.dialog_youth_model);
        findViewById(R.id.tv_youth_model_enter).setOnClickListener(this);
        findViewById(R.id.tv_youth_model_know).setOnClickListener(this);
        // Touches outside the dialog do not close it, so the buttons are the intended way out.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_youth_model_enter) {
            activity.startActivity(new Intent(activity, YoungSterSetActivity.class));
        }
        // Runs for both buttons, so after the enter button the dialog closes once the settings
        // screen has been started.
        dismiss();
    }
}
