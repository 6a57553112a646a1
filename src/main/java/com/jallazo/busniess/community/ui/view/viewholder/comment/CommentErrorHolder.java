/*
 * Shows a failed-load row in a comment list that asks the user to tap to retry. create inflates
 * the error layout and the constructor finds its RecycleEmptyView. bindItem sets the text, image
 * and size, and attaches a click listener that posts a fixed event code on the app-wide event bus.
 */
package com.jallazo.busniess.community.ui.view.viewholder.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.busniess.community.bean.detail.DetailItem;
import com.jallazo.busniess.community.video.holder.CommentBaseHolder;
import com.jallazo.lib.common.utils.ClickUtils;

public class CommentErrorHolder extends CommentBaseHolder {

    private RecycleEmptyView emptyView;

    public CommentErrorHolder(View v) {
        super(v);
        emptyView = v.findViewById(R.id.empty_view);
    }

    public static CommentErrorHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.comment_error_item, parent, false);
        return new CommentErrorHolder(view);
    }

    @Override
    public void bindItem(DetailItem item, int position) {
        super.bindItem(item, position);
        emptyView.setEmptyText("网络异常点击重试～");
        emptyView.setEmptyImageResource(R.drawable.dynamic_comment_empty);
        emptyView.setEmptyImageSize(110, 82);
        // Each bind sets a new listener, which replaces the previous one, so a recycled holder
        // does not pile up handlers.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click that ClickUtils.isValidClick rejects is dropped before the event is
                // posted.
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                // request a retry of the comment load
                AppEventBus.getInstance().post(185);
            }
        });
    }
}
