/*
 * Builds a bottom sheet for one dynamic with one action besides cancel: delete when the signed-in
 * user wrote the dynamic, otherwise report its author. Delete sends a request, and on success
 * posts event 189 carrying the dynamic on the app event bus; a failure only shows a toast. Report
 * opens the report page with the author's name, account id and report type "2". The action row
 * comes from CommentActionDialog.addAction with the same sheet layout.
 */
package com.jallazo.busniess.community.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.report.FriendReportActivity;
import com.jallazo.busniess.community.request.DynamicRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * More actions on a dynamic: delete it (the user's own; the lists drop it on event 189), or report
 * its author.
 */
public class DynamicMoreDialog extends BaseDialog {
    /**
     * Posted with the deleted dynamic; the dialog changes no list itself.
     */
    private static final int EVENT_DYNAMIC_REMOVED = 189;

    private final DynamicInfo dynamicInfo;

    public DynamicMoreDialog(final Context context, final DynamicInfo dynamicInfo) {
        super(context, R.style.WeslyDialog);
        this.dynamicInfo = dynamicInfo;
        setContentView(R.layout.community_action_dialog);
        LinearLayout actions = findViewById(R.id.ll_actions);
        // A null dynamic counts as not the user's own, so it gets the report action.
        boolean own = dynamicInfo != null
                && TextUtils.equals(AccountManager.getInstance(context).getUserId(), dynamicInfo.getUserId());
        if (own) {
            CommentActionDialog.addAction(actions, R.string.community_action_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    delete();
                }
            });
        } else {
            CommentActionDialog.addAction(actions, R.string.community_action_report, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    Intent intent = new Intent(context, FriendReportActivity.class);
                    // With no dynamic, the report page gets empty strings for the name and account
                    // id.
                    intent.putExtra(FriendReportActivity.accusedNickKey, dynamicInfo == null ? "" : dynamicInfo.getUserName());
                    intent.putExtra(FriendReportActivity.accusedAccidKey, dynamicInfo == null ? "" : dynamicInfo.getAccId());
                    intent.putExtra(FriendReportActivity.reportTypeKey, "2");
                    context.startActivity(intent);
                }
            });
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /** dynamic/delete {dynamicId}. */
    private void delete() {
        Map<String, String> params = new HashMap<>();
        // Delete is only offered when own is true, which needs a non-null dynamic, so dynamicInfo
        // is set here.
        params.put("dynamicId", dynamicInfo.getRequestId());
        DynamicRequest.request("dynamic/delete", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                AppEventBus.getInstance().post(EVENT_DYNAMIC_REMOVED, dynamicInfo);
            }

            @Override
            public void onError(int code, String desc) {
                // Shows the server's message, or the general delete-failed text when it is empty.
                ToastUtils.show(TextUtils.isEmpty(desc) ? getContext().getString(R.string.community_delete_failed) : desc);
            }
        });
    }
}
