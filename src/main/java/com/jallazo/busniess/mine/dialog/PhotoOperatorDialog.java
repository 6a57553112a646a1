/*
 * Shows a full-width dialog anchored to the bottom of the screen with two actions, show and
 * delete, and reports the tapped action to one optional listener. The constructor inflates the
 * layout, makes this class the click handler for both text views, then configures the window.
 * setListener can be called any time before a tap. Each accepted tap notifies the listener, if one
 * is set, and then dismisses the dialog, so the listener runs while the dialog is still showing.
 */
package com.jallazo.busniess.mine.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.lib.common.utils.ClickUtils;

public class PhotoOperatorDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Null until setListener is called; taps still dismiss the dialog when no listener is set.
     */
    private PhotoOperatorListener listener;

    public interface PhotoOperatorListener {
        void onShow();

        void onDelete();
    }

    public PhotoOperatorDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.photo_operator_dialog, null);
        setContentView(inflate);
        TextView tvShow = findViewById(R.id.tv_show_view_id);
        TextView tvDelete = findViewById(R.id.tv_delete_view_id);
        tvShow.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        initWindow();
    }

    /**
     * Skipped silently when no window is attached, but the outside-touch cancel below still
     * applies either way.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.AnimBottom);
        }
        setCanceledOnTouchOutside(true);
    }

    public void setListener(PhotoOperatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by ClickUtils.isClickAllowed are ignored entirely, with no listener call
        // and no dismiss.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_show_view_id:
                if (listener != null) {
                    listener.onShow();
                }
                dismiss();
                break;
            case R.id.tv_delete_view_id:
                if (listener != null) {
                    listener.onDelete();
                }
                dismiss();
            default:
                break;
        }
    }
}
