/*
 * Shows a two-button confirm dialog whose text and text size come from create, and routes both
 * taps back through OnDialogClickListener with the caller's foreEventValue passed on unchanged.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;

/**
 * A question with cancel and confirm. create shows it at once; both buttons close it and hand the
 * caller's event value back to the listener.
 */
public class ConfirmDialog extends BaseDialog {

    public interface OnDialogClickListener {
        void onCancel(String foreEventValue);

        void onConfirm(String foreEventValue);
    }

    /** textSize is in sp. */
    public static ConfirmDialog create(Context context, String content, int textSize, final String foreEventValue,
                                       final OnDialogClickListener listener) {
        // The constructor has already set the content view, so the findViewById calls below
        // resolve the layout's text view and buttons.
        final ConfirmDialog dialog = new ConfirmDialog(context);
        TextView contentView = dialog.findViewById(R.id.tv_content);
        contentView.setText(content);
        contentView.setTextSize(textSize);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so the dialog closes even when the
                // listener is null or throws.
                dialog.dismiss();
                // With no listener, a tap only closes the dialog.
                if (listener != null) {
                    listener.onCancel(foreEventValue);
                }
            }
        });
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm(foreEventValue);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_room_common, null));
    }
}
