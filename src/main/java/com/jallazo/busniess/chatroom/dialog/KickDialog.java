package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.ui.DensityUtils;

/**
 * Tells the user that a manager removed them from the room (kick notice). The notice's "msg" is
 * shown when present; the button only closes.
 */
public class KickDialog extends BaseDialog {
    private final TextView contentView;

    public static KickDialog create(Context context) {
        return new KickDialog(context);
    }

    public KickDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_kick, null);
        setContentView(view);
        contentView = view.findViewById(R.id.tv_content);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtils.dipToPx(290);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /** roomType is the room's type as AudioRoomView keeps it; the text comes from the notice. */
    public void setData(int roomType, org.json.JSONObject notice) {
        String msg = notice == null ? null : notice.optString("msg");
        contentView.setText(TextUtils.isEmpty(msg) ? getContext().getString(R.string.room_kicked_out) : msg);
    }
}
