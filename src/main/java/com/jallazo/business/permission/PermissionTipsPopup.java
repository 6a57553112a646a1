/*
 * Popup that fills the window with a transparent background and shows one permission rationale
 * text near the top of an activity, using the AnimTop animation. The constructor inflates the
 * layout and sizes the visible card, and show sets the text and displays it. Both show and dismiss
 * catch exceptions from the window and only print them, so those errors never reach the caller.
 */
package com.jallazo.business.permission;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallazo.business.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.ui.DensityUtils;

/**
 * @description: 权限申请提示
 */
public class PermissionTipsPopup extends PopupWindow {


    private TextView tipsText;
    private LinearLayout rootLayout;
    private LinearLayout permissionRoot;

    public PermissionTipsPopup(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.permission_tips_pop, null);
        setContentView(contentView);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Outside touches plus a transparent background let a tap outside the content close the
        // popup.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.AnimTop);

        tipsText = contentView.findViewById(R.id.tv_permission_tips);
        rootLayout = contentView.findViewById(R.id.ll_root);
        permissionRoot = contentView.findViewById(R.id.ll_permission_root);

        // The card is fixed at 330 dp wide and wraps its height inside the full-window popup.
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dipToPx(330), LinearLayout.LayoutParams.WRAP_CONTENT));

        // Full-screen activities get 10 dp of top padding and others get 20 dp; a context that is
        // not a BaseActivity keeps the layout's own padding.
        if (context instanceof BaseActivity) {
            if (((BaseActivity) context).isFullScreen()) {
                permissionRoot.setPadding(0, DensityUtils.dipToPx(10), 0, 0);
            } else {
                permissionRoot.setPadding(0, DensityUtils.dipToPx(20), 0, 0);
            }
        }
    }

    public void show(View anchor, String tips) {
        try {
            tipsText.setText(tips);
            // Placed at the top of the anchor's window, centred horizontally.
            showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
