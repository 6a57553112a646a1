/*
 * Confirmation dialog for creating a game room in a group. showCreateDialog stores the group id
 * and callback and shows the remaining count. The confirm button sends a create request with that
 * group id, and only a successful response dismisses the dialog and calls the callback. Close and
 * cancel just dismiss, and each action is reported to the statistics tracker.
 */
package com.jallazo.busniess.family.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.main.api.MainRoomApi;
import com.jallazo.lib.common.utils.DrawableUtils;

/**
 * 创建游戏房间弹框
 */
public class CreateRoomDialog extends BaseDialog implements View.OnClickListener {

    private String groupId;
    private ImageView closeIcon;
    private TextView descText;
    private TextView confirmButton;
    private TextView cancelButton;
    /**
     * Set on each showCreateDialog call and may be null, so it is checked before use.
     */
    private CreateCallback listener;

    public CreateRoomDialog(@NonNull Context context) {
        this(context, R.style.WeslyDialog);
    }

    public CreateRoomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Views are built in the constructor so showCreateDialog can set text before the first
        // show.
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_famiy_create_game_room, null);
        closeIcon = contentView.findViewById(R.id.iv_close);
        descText = contentView.findViewById(R.id.tv_desc);
        confirmButton = contentView.findViewById(com.svglibrary.R.id.tv_confirm);
        cancelButton = contentView.findViewById(com.svglibrary.R.id.tv_cancel);
        setContentView(contentView);

        //动态背景
        GradientDrawable confirmDrawable = DrawableUtils.createRoundRect(Color.parseColor("#FFFED322"), DensityUtils.dipToPx(25));
        GradientDrawable cancelDrawable = DrawableUtils.createStrokeRoundRect(Color.parseColor(""), Color.parseColor(""), DensityUtils.dipToPx(25), DensityUtils.dipToPx(1));
        confirmButton.setBackground(confirmDrawable);
        cancelButton.setBackground(cancelDrawable);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // A fixed 290dp wide and centered, with height following the content.
        params.width = DensityUtils.dipToPx(290);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        closeIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void showCreateDialog(String groupId, int count, CreateCallback callback) {
        this.groupId = groupId;
        this.listener = callback;
        // A negative count is shown as zero; for example, -3 is displayed as 0.
        if (count < 0) {
            count = 0;
        }
        descText.setText("剩余还可创建" + count + "");
        show();
        StatisticsTracker.reportShow("");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The close icon and the cancel button share one path: report the close, then dismiss.
        if (viewId == R.id.iv_close || viewId == com.svglibrary.R.id.tv_cancel) {
            StatisticsTracker.reportClose("");
            dismiss();
        } else if (viewId == com.svglibrary.R.id.tv_confirm) {
            StatisticsTracker.reportClick("");
            // Uses the groupId stored by showCreateDialog, so that call must come first.
            MainRoomApi.createRoom("", "", groupId, "", "", "", new MainRoomApi.RoomCallback() {
                @Override
                public void onSuccess(String roomId) {
                    // Dismisses before notifying, so the callback runs with the dialog already
                    // closed.
                    dismiss();
                    ToastUtils.show("");
                    if (listener != null) {
                        listener.onCreated();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // On failure the dialog stays open for another try, and an empty message shows
                    // nothing.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                    }
                }
            });
        }
    }

    /**
     * Notified once for each successful room creation from this dialog.
     */
    public interface CreateCallback {
        void onCreated();
    }
}
