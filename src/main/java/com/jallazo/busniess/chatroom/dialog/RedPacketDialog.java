/*
 * Centred dialog that reports a red packet account balance and a bean amount; its confirm button
 * closes it. The constructor builds the views, and showRedPacketAccount fills both texts and shows
 * the dialog in one call.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.common.font.FontManager;

public class RedPacketDialog extends BaseDialog {


    private TextView goldDescView,titleView,sureButton,goldView;
    public RedPacketDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen_60);
        init(context);
    }
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.real_time_rewards_item, null);
        setContentView(view);
        setupWindow();
        // These views are looked up on the dialog, so the lookups must come after setContentView
        // has attached the layout.
        titleView = findViewById(com.svglibrary.R.id.tv_title);
        goldView = findViewById(com.svglibrary.R.id.tv_gold);
        sureButton = findViewById(com.svglibrary.R.id.tv_sure);
        goldDescView = findViewById(R.id.tv_gold_dsc);
        // The gold amount is drawn in the font supplied by FontManager.
        FontManager.getInstance().applyFont(goldView);

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
    /**
     * Null or empty inputs are shown as "0"; for example, ("", null) shows a balance of 0 yuan and
     * an amount of 0. The balance is placed between a fixed label and a yuan unit, while bean is
     * shown exactly as given.
     */
    public void showRedPacketAccount(String redPacketAccount,String bean){
        if(TextUtils.isEmpty(redPacketAccount))
            redPacketAccount = "0";
        if(TextUtils.isEmpty(bean))
            bean = "0";
        goldDescView.setText("红包账户："+redPacketAccount+"元");
        goldView.setText(bean);
        show();
    }
}
