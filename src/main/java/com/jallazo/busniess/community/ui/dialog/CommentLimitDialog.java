/*
 * Shows a one-message dialog about reaching a daily limit, with a single button that closes it.
 */
package com.jallazo.busniess.community.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;

/**
 * Tells the user they have used up today's comments (type 1) or replies (type 2).
 */
public class CommentLimitDialog extends BaseDialog {

    public CommentLimitDialog(Context context, int type) {
        super(context, R.style.WeslyDialog);
        setContentView(R.layout.community_limit_dialog);
        TextView message = findViewById(R.id.tv_limit_message);
        // Type 2 shows the reply-limit text; every other value, 1 included, shows the
        // comment-limit text.
        message.setText(type == 2 ? R.string.community_reply_limit : R.string.community_comment_limit);
        findViewById(R.id.tv_limit_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
