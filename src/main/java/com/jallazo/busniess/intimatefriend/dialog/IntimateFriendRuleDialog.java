/*
 * Dialog with the fullscreen style that shows the rules layout, 290 dp wide and centered, and
 * closes on its button or an outside touch.
 */
package com.jallazo.busniess.intimatefriend.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.ui.DensityUtils;

/**
 * 密友规则说明弹窗, 点"我知道了"关闭
 */
public class IntimateFriendRuleDialog extends BaseDialog {

    public IntimateFriendRuleDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        setContentView(R.layout.dialog_intimate_friend_rule);
        // The button only dismisses; no result is passed to any callback.
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        // The null check guards the sizing; with no window, the dialog keeps the size its style
        // gives.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // 290 dp is converted to pixels for the device density; on a 3x screen that is 870 px,
            // and the height follows the content.
            lp.width = DensityUtils.dipToPx(290);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);
    }
}
