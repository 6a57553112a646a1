/*
 * General room dialog with confirm and cancel buttons. The caller sets the title, content,
 * description and button texts after construction. Each button hands control to ConfirmCallback or
 * CancelCallback, passing the dialog itself, so the callback decides whether to dismiss; with no
 * callback set, the button just dismisses. A dismiss listener installed at construction forwards
 * every dismissal, whatever its cause, to the optional OnDismissCallback. The setters only change
 * views, so they can be called before or after show().
 */
package com.jallazo.busniess.chatroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.svglibrary.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

// 房间common弹窗
public class CommonRoomDialog extends BaseDialog {

    /**
     * Static factory that only calls the constructor; the dialog is returned unshown.
     */
    public static CommonRoomDialog create(Context context) {
        return new CommonRoomDialog(context);
    }

    private TextView titleView;
    private TextView contentView;
    private TextView descView;
    private TextView confirmView;
    private TextView cancelView;

    /**
     * Each of the three callbacks is optional and held singly, so setting one again replaces the
     * earlier one.
     */
    private ConfirmCallback confirmCallback;
    private CancelCallback cancelCallback;
    private OnDismissCallback dismissCallback;

    public CommonRoomDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);
        initView(context);
        setupWindow();
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(com.xyz.wocwoc.R.layout.dialog_room_common, null);
        setContentView(view);
        // The 16dp rounded dark background replaces whatever background the layout defines.
        view.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#201F3D"),
                DensityUtils.dipToPx(16)));
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        descView = view.findViewById(com.xyz.wocwoc.R.id.tv_desc);

        confirmView = view.findViewById(R.id.tv_confirm);
        cancelView = view.findViewById(R.id.tv_cancel);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a confirm callback exists, the dialog is not dismissed here. The callback
                // receives the dialog and must call dismiss itself if it wants the dialog closed.
                if (confirmCallback != null) {
                    confirmCallback.onConfirm(CommonRoomDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as confirm: a cancel callback takes over dismissal, otherwise the tap
                // dismisses.
                if (cancelCallback != null) {
                    cancelCallback.onCancel(CommonRoomDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        // This fills the dialog's single dismiss-listener slot, so a later setOnDismissListener
        // call from outside would replace the forwarding. Callers use setDismissCallback to keep
        // it.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });
    }

    /**
     * A null or empty title leaves the title view's visibility as the layout set it. A non-empty
     * title is shown, and the content view's top margin is set to 0 by editing its layout params
     * in place.
     */
    public void setTitle(String title) {
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            contentLayoutParams.topMargin = 0;
        }
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }

    /**
     * TextView.setTextSize(float) reads the value in sp, so 14 means 14sp.
     */
    public void setContentSize(float size) {
        contentView.setTextSize(size);
    }

    /**
     * Always makes the description visible, even for an empty string; no method here hides it
     * again.
     */
    public void setDesc(String desc) {
        descView.setVisibility(View.VISIBLE);
        descView.setText(desc);
    }

    /**
     * The colour is a packed ARGB int, for example one returned by Color.parseColor.
     */
    public void setConfirmText(String confirmText, int color) {
        confirmView.setText(confirmText);
        confirmView.setTextColor(color);
    }

    public void setCancelText(String cancelText, int color) {
        cancelView.setText(cancelText);
        cancelView.setTextColor(color);
    }

    /**
     * The window is 290dp wide, as tall as its content and centred. Sizing is skipped if the
     * dialog has no window.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtils.dipToPx(290);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    public void setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public void setDismissCallback(OnDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * The handler receives the dialog so it can dismiss it or keep it open, for example while an
     * action is running.
     */
    public interface ConfirmCallback {
        void onConfirm(Dialog dialog);
    }

    public interface CancelCallback {
        void onCancel(Dialog dialog);
    }

    public interface OnDismissCallback {
        void onDismiss();
    }
}
