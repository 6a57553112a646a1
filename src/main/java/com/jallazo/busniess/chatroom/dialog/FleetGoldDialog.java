package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.chatroom.bean.UpSeatInfo;

/**
 * Tells a user that joining the game fleet costs gold; confirming asks for a fleet seat the same
 * way a free join does (AppEventBus 31 with wheat type "2").
 */
public class FleetGoldDialog extends BaseDialog {
    private final TextView contentView;

    public static FleetGoldDialog create(Context context) {
        return new FleetGoldDialog(context);
    }

    public FleetGoldDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_common, null);
        setContentView(view);
        contentView = view.findViewById(R.id.tv_content);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpSeatInfo upSeatInfo = new UpSeatInfo();
                upSeatInfo.setMikeId("");
                upSeatInfo.setNeedToast(true);
                upSeatInfo.setSource("");
                upSeatInfo.setWheatType("2");
                AppEventBus.getInstance().post(31, upSeatInfo);
                dismiss();
            }
        });
    }

    public void setGoldNum(String goldNum) {
        contentView.setText(getContext().getString(R.string.fleet_gold_tip, goldNum));
    }
}
