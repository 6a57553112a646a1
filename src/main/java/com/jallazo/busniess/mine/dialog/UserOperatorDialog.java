/*
 * Presents a bottom sheet of actions for one user: remark, report, blacklist toggle and cancel.
 * The constructor stores the target user id and listener, binds the views and hooks a show
 * listener that clears the sheet container's background. Callers should call setBlacklisted after
 * construction, since that flag decides whether the toggle asks BlackListApi to add or to remove
 * the user. Remark and report notify the listener and dismiss at once, while the blacklist toggle
 * waits for the server and only notifies and dismisses on success.
 */
package com.jallazo.busniess.mine.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.xyz.wocwoc.R;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.busniess.im.helper.BlackListApi;
import com.jallazo.lib.common.utils.ClickUtils;

public class UserOperatorDialog extends BottomSheetDialog implements View.OnClickListener {
    private UserOperatorListener listener;

    private TextView remarkView;
    private View remarkLine;
    private TextView reportView;
    private TextView pullBlackView;
    private TextView cancelView;


    public interface UserOperatorListener {
        void onRemark();

        void onReport();

        void onBlacklistChanged();
    }

    private String userId;
    /**
     * Defaults to false, so without a setBlacklisted call the toggle always tries to add the user.
     */
    private boolean blacklisted;


    public UserOperatorDialog(Context context, String userId, UserOperatorListener listener) {
        super(context);
        this.userId = userId;
        this.listener = listener;
        initViews();
        initOnShowListener();
    }

    private void initViews() {
        setContentView(R.layout.dialog_useroperator_layout);
        remarkView = findViewById(R.id.tv_remark_id);
        remarkLine = findViewById(R.id.remark_line);
        reportView = findViewById(R.id.tv_report_id);
        pullBlackView = findViewById(R.id.tv_pullblack_id);
        cancelView = findViewById(R.id.tv_cancel_id);
        remarkView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        pullBlackView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Must run after initViews, which the constructor guarantees, because it writes to
     * pullBlackView. It switches both the label and the direction of the next toggle.
     */
    public void setBlacklisted(boolean isBlack) {
        this.blacklisted = isBlack;
        if (isBlack) {
            pullBlackView.setText("移出黑名单");
        } else {
            pullBlackView.setText("拉黑");
        }
    }

    private void initOnShowListener() {
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Clears the background of the material bottom sheet container so only the
                // layout's own background shows. This runs on every show and relies on the window
                // and the container being present.
                View bottomSheet = getWindow().findViewById(com.svglibrary.R.id.design_bottom_sheet);
                bottomSheet.setBackgroundResource(android.R.color.transparent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_remark_id:
                if (listener != null) {
                    listener.onRemark();
                }
                dismiss();
                break;
            case R.id.tv_report_id:
                if (listener != null) {
                    listener.onReport();
                }
                dismiss();
                break;
            // Does not dismiss here; the dialog stays open until the blacklist request succeeds.
            case R.id.tv_pullblack_id:
                toggleBlacklist();
                break;
            case R.id.tv_cancel_id:
                dismiss();
                break;
        }
    }

    /**
     * Picks add or remove from the blacklisted flag. On success it shows the matching success
     * toast, notifies the listener and dismisses. On error it only toasts a non-empty message and
     * leaves the dialog open so the user can try again.
     */
    private void toggleBlacklist() {
        String userId = this.userId;
        if (!blacklisted) {
            BlackListApi.addToBlacklist(userId, new BlackListApi.BlackActionCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.show(R.string.im_setting_addblack_success);
                    if (listener != null) {
                        listener.onBlacklistChanged();
                    }
                    dismiss();
                }

                @Override
                public void onError(String error) {
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtils.show(error);
                    }
                }
            });
        } else {
            BlackListApi.removeFromBlacklist(userId, new BlackListApi.BlackOperationCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.show(R.string.im_setting_removeblack_success);
                    if (listener != null) {
                        listener.onBlacklistChanged();
                    }
                    dismiss();
                }

                @Override
                public void onError(String error) {
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtils.show(error);
                    }
                }
            });
        }
    }
}
