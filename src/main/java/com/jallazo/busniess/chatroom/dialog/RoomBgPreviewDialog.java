/*
 * Full-screen preview of one room background before the user applies it. The constructor inflates
 * the views, loads the background image and picks an overlay by bgType, then sizes the window;
 * onStart hides the system bars. Choosing the background calls the room resource API. On success
 * it broadcasts app event 53 with the bean, informs the selection listener and closes; on failure
 * it shows the server message.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.svglibrary.R;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.bean.RoomBgBean;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.callback.TaggedCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

public class RoomBgPreviewDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private String roomId;
    private int bgType;
    private RoomBgBean roomBg;
    private RoomBgDialog.BgSelectListener listener;
    private ImageView bgImageView;
    private ImageView previewImageView;
    private TextView selectView;
    private TextView closeView;

    public RoomBgPreviewDialog(@NonNull Context context, String roomId, int bgType, RoomBgBean roomBg, RoomBgDialog.BgSelectListener listener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.roomId = roomId;
        this.bgType = bgType;
        this.roomBg = roomBg;
        this.listener = listener;
        // initView must run before updateBackground, which writes into the views it looks up.
        initView();
        updateBackground();
        setupWindow();
    }

    private void initView() {
        // In this file R resolves to com.svglibrary.R, so the layout, ids and drawables of this
        // dialog are named through com.xyz.wocwoc.R in full.
        View v = LayoutInflater.from(context).inflate(com.xyz.wocwoc.R.layout.dialog_room_bg_preview, null);
        setContentView(v);
        bgImageView = v.findViewById(com.xyz.wocwoc.R.id.iv_bg);
        previewImageView = v.findViewById(com.xyz.wocwoc.R.id.iv_preview_bg);
        selectView = v.findViewById(com.xyz.wocwoc.R.id.tv_select);
        closeView = v.findViewById(com.xyz.wocwoc.R.id.tv_close);
        closeView.setBackground(DrawableUtils.createRoundDrawable(ResourceUtils.parseColor(""), DensityUtils.dipToPx(50)));
        selectView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * The image loads only when a bean was given. The overlay is the five variant for bgType 2 or
     * 3, the nine variant for 4, and the three variant for any other value.
     */
    private void updateBackground() {
        if (roomBg != null) {
            ImageLoader.load(context, bgImageView, roomBg.getBackgroundImg());
        }
        if(bgType == 2 || bgType == 3) {
            previewImageView.setImageResource(com.xyz.wocwoc.R.drawable.bg_room_bg_preview_five);
        } else if(bgType == 4) {
            previewImageView.setImageResource(com.xyz.wocwoc.R.drawable.bg_room_bg_preview_nine);
        } else {
            previewImageView.setImageResource(com.xyz.wocwoc.R.drawable.bg_room_bg_preview_three);
        }
    }

    private void setupWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;

            // No dimming is applied behind the window.
            dialogWindow.setDimAmount(0.0f);
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() != null) {
            // 隐藏虚拟按键，并且全屏
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE
            );
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.xyz.wocwoc.R.id.tv_select:
                // Without a bean there is nothing to apply, so the tap is ignored.
                if(roomBg == null) {
                    return;
                }
                showLoading();
                RoomApi.useRoomResource(roomId, roomBg.getId(), new TaggedCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean success, String msg) {
                        // Loading is hidden before either outcome is handled.
                        hideLoading();
                        if (success) {
                            // Event 53 carries the chosen bean to other listeners, and the
                            // listener is told as well, before the preview closes.
                            AppEventCenter.getInstance().post(53, roomBg);
                            if(listener != null) {
                                listener.onSelected(roomBg);
                            }
                            dismiss();
                        } else {
                            // An empty failure message shows no toast; in both failure cases the
                            // preview stays open for another try.
                            if(!TextUtils.isEmpty(msg)) {
                                ToastUtils.show(msg);
                            }
                        }
                    }
                });
                break;
            case com.xyz.wocwoc.R.id.tv_close:
                dismiss();
                break;
        }
    }
}
