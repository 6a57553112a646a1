package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.ui.DensityUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets a manager pick the length of a family PK round (MINUTES) and sends it with pk/countdown
 * {roomId, minutes}.
 */
public class PkCountdownSettingDialog extends BaseDialog {
    private static final int[] MINUTES = {5, 10, 15, 30};

    private final String roomId;
    private int selected = MINUTES[0];

    public PkCountdownSettingDialog(@NonNull Context context, String roomId) {
        super(context, R.style.WeslyDialog_Half);
        this.roomId = roomId;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pk_countdown_setting, null);
        setContentView(view);
        final LinearLayout options = view.findViewById(R.id.ll_options);
        for (final int minutes : MINUTES) {
            TextView option = new TextView(context);
            option.setText(context.getString(R.string.pk_countdown_minutes, minutes));
            option.setTextSize(15);
            option.setGravity(Gravity.CENTER);
            option.setPadding(0, DensityUtils.dipToPx(10), 0, DensityUtils.dipToPx(10));
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = minutes;
                    markSelected(options);
                }
            });
            options.addView(option, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        markSelected(options);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    private void markSelected(LinearLayout options) {
        for (int i = 0; i < options.getChildCount(); i++) {
            ((TextView) options.getChildAt(i)).setTextColor(MINUTES[i] == selected ? Color.parseColor("#FFFFD666") : Color.WHITE);
        }
    }

    private void submit() {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("minutes", String.valueOf(selected));
        showLoading();
        RoomDialogApi.post("pk/countdown", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                hideLoading();
                dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                hideLoading();
                ToastUtils.show(msg);
            }
        });
    }
}
