/*
 * Asks the user to confirm forming a new CP pair when one already exists, using a fixed message on
 * a white rounded card. Everything is built in the constructor, and setListener registers the one
 * action run on confirm. Both buttons dismiss the dialog, but only confirm notifies the listener,
 * passing it the clicked view.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.Color;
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
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

public class CpRemindDialog extends BaseDialog {

    /**
     * Static factory that only wraps the constructor; the dialog is returned unshown.
     */
    public static CpRemindDialog create(Context context) {
        return new CpRemindDialog(context);
    }

    private OnConfirmListener listener;

    public CpRemindDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rise_cp_remind, null);
        setContentView(view);
        view.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#FFFFFF"),
                DensityUtils.dipToPx(16)));
        TextView tvContent = view.findViewById(com.svglibrary.R.id.tv_content);
        TextView tvCancel = view.findViewById(com.svglibrary.R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(com.svglibrary.R.id.tv_confirm);
        // The message is fixed here, so whatever text the layout gives this view is always
        // overwritten.
        tvContent.setText("您已经有CP了，组建新的CP后将解除现有CP关系，确定要组建新的CP关系吗？");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss. With no listener set, confirm behaves like
                // cancel.
                if (listener != null) {
                    listener.onConfirm(v);
                }
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setupWindow();
    }

    /**
     * Width is content-sized rather than a fixed dp value, so the layout decides how wide the card
     * is.
     */
    private void setupWindow() {
        if (getWindow() != null) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes confirm only close the dialog.
     */
    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm(View view);
    }
}
