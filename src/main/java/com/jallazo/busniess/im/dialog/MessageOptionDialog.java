/*
 * Shows a full-width bottom sheet of actions for one conversation: pin or unpin, mark all read,
 * delete, and a notification option that is hidden from the start. Each action tap calls the
 * matching MessageOptionListener method and then dismisses. The dialog never changes the
 * conversation itself; it only forwards the choice. Taps pass through ClickUtils.isValidClick
 * first, and a rejected tap does nothing at all, even on cancel.
 */
package com.jallazo.busniess.im.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;

public class MessageOptionDialog extends BaseDialog implements View.OnClickListener {


    private TextView setTopView;
    private TextView deleteView;
    private TextView markAllReadView;
    private TextView cancelView;
    private TextView notifyView;

    /**
     * Captured once from the conversation in the constructor. It only selects the pin label, so a
     * later change to the conversation is not reflected while this dialog exists.
     */
    private boolean isTop;
    private ConversationInfo conversation;
    private Context context;
    private boolean notifyEnabled;
    private MessageOptionListener listener;

    /**
     * info must be non-null because isTop is read from it immediately. callback may be null, since
     * every branch checks it before calling.
     */
    public MessageOptionDialog(@NonNull Context context, ConversationInfo info, MessageOptionListener callback) {
        super(context, R.style.WeslyDialog);
        this.conversation = info;
        this.context = context;
        this.isTop = info.isTop();
        this.listener = callback;
        initViews();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.message_option_dialog, null);
        setContentView(contentView);

        setTopView = contentView.findViewById(R.id.tv_set_msg_top);
        deleteView = contentView.findViewById(R.id.tv_delete_msg);
        markAllReadView = contentView.findViewById(R.id.tv_set_msg_all_read);
        cancelView = contentView.findViewById(com.svglibrary.R.id.tv_cancel);
        notifyView = contentView.findViewById(R.id.tv_set_notify);

        initWindow();

        if (isTop) {
            setTopView.setText("");
        } else {
            setTopView.setText("");
        }

        setTopView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        markAllReadView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        notifyView.setOnClickListener(this);
        // The notification option gets a click listener but is then hidden, so users cannot tap it
        // unless it is made visible.
        notifyView.setVisibility(View.GONE);
    }

    /**
     * Anchors the window to the bottom at full screen width with the bottom animation style, and
     * lets an outside tap close it.
     */
    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.AnimBottom);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isValidClick()) {
            return;
        }
        int id = v.getId();
        // Cancel is handled before the switch and closes the sheet without calling the listener.
        if (id == com.svglibrary.R.id.tv_cancel) {
            dismiss();
            return;
        }
        // Each branch calls the listener before dismissing, so the callback runs while the sheet
        // is still showing.
        switch (id) {
            case R.id.tv_set_msg_top:
                if (listener != null) {
                    listener.onTopClicked();
                }
                dismiss();
                break;
            case R.id.tv_set_msg_all_read:
                if (listener != null) {
                    listener.onAllReadClicked();
                }
                dismiss();
                break;
            case R.id.tv_delete_msg:
                if (listener != null) {
                    listener.onDeleteClicked();
                }
                dismiss();
                break;
            case R.id.tv_set_notify:
                if (listener != null) {
                    listener.onNotifyChanged(!notifyEnabled);
                }
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * The host implements these methods and does the actual pin, notification, delete and
     * read-state work.
     */
    public interface MessageOptionListener {

        void onTopClicked();

        void onNotifyChanged(boolean enabled);

        void onDeleteClicked();

        void onAllReadClicked();
    }
}
