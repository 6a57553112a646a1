/*
 * Builds a bottom sheet of actions for one comment: copy is always added, and delete is added only
 * when canDelete is true. The short constructor works out canDelete by comparing the signed-in
 * user's id with the comment's author and with the dynamic's author. Delete dismisses the sheet
 * and sends a request; on success the comment's id goes to the callback, and on failure a toast is
 * shown and the error is passed on. addAction is shared with DynamicMoreDialog to add one action
 * row.
 */
package com.jallazo.busniess.community.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.request.DynamicRequest;
import com.jallazo.lib.common.utils.ClipboardUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Actions on a comment, from a long press: copy its text, and delete it when it is the user's own
 * comment or the comment is under the user's own dynamic. A deletion reports the comment's id.
 */
public class CommentActionDialog extends BaseDialog {
    private final DynamicInfo dynamicInfo;
    private final CommentBean comment;
    private final ResultCallback<String> callback;

    public CommentActionDialog(Context context, DynamicInfo dynamicInfo, CommentBean comment, ResultCallback<String> callback) {
        // Either match is enough: a user who wrote the dynamic but not the comment can still
        // delete it.
        this(context, dynamicInfo, comment, isOwn(context, comment) || isOwn(context, dynamicInfo), callback);
    }

    /**
     * @param canDelete whether the delete action is offered
     */
    public CommentActionDialog(Context context, DynamicInfo dynamicInfo, CommentBean comment, boolean canDelete,
                               ResultCallback<String> callback) {
        super(context, R.style.WeslyDialog);
        this.dynamicInfo = dynamicInfo;
        this.comment = comment;
        this.callback = callback;
        setContentView(R.layout.community_action_dialog);
        LinearLayout actions = findViewById(R.id.ll_actions);
        addAction(actions, R.string.community_action_copy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the comment's text, confirms it with a toast, and closes the sheet.
                ClipboardUtils.copy(getContext(), comment.getContent());
                ToastUtils.show(R.string.community_copied);
                dismiss();
            }
        });
        if (canDelete) {
            addAction(actions, R.string.community_action_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the request goes out, so the result reaches the user
                    // only through the toast and the callback.
                    dismiss();
                    delete();
                }
            });
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Anchors the sheet to the bottom of the screen at full width, with its height following
        // the content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Package-visible and static so other dialogs here can reuse it. Each call inflates one action
     * row with no parent and adds it at full width, so rows appear in the order of the calls.
     */
    static void addAction(LinearLayout actions, int text, View.OnClickListener listener) {
        TextView action = (TextView) View.inflate(actions.getContext(), R.layout.community_action_item, null);
        action.setText(text);
        action.setOnClickListener(listener);
        actions.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static boolean isOwn(Context context, CommentBean comment) {
        // TextUtils.equals returns true when both ids are null.
        return comment != null && TextUtils.equals(AccountManager.getInstance(context).getUserId(), comment.getUserId());
    }

    private static boolean isOwn(Context context, DynamicInfo dynamicInfo) {
        return dynamicInfo != null && TextUtils.equals(AccountManager.getInstance(context).getUserId(), dynamicInfo.getUserId());
    }

    /** Deletes the comment on the server: comment/delete {commentId}. */
    private void delete() {
        Map<String, String> params = new HashMap<>();
        params.put("commentId", comment.getRequestId());
        // A missing dynamic sends an empty dynamicId.
        params.put("dynamicId", dynamicInfo == null ? "" : dynamicInfo.getRequestId());
        DynamicRequest.request("comment/delete", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The callback may be null; then a success only dismisses the sheet.
                if (callback != null) {
                    callback.onSuccess(comment.getRequestId());
                }
            }

            @Override
            public void onError(int code, String desc) {
                // Shows the server's message, or the general delete-failed text when it is empty.
                ToastUtils.show(TextUtils.isEmpty(desc) ? getContext().getString(R.string.community_delete_failed) : desc);
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }
}
