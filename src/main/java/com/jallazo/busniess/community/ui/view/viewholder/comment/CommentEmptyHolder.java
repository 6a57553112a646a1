/*
 * Shows the placeholder row for a comment list that has no comments. create inflates the
 * empty-comment layout and the constructor looks up its RecycleEmptyView. Each bindItem then
 * pushes the prompt text, image, image size and text color into that view.
 */
package com.jallazo.busniess.community.ui.view.viewholder.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.community.bean.detail.DetailItem;
import com.jallazo.busniess.community.video.holder.CommentBaseHolder;

public class CommentEmptyHolder extends CommentBaseHolder {

    private RecycleEmptyView emptyView;

    public CommentEmptyHolder(View v) {
        super(v);
        emptyView = v.findViewById(R.id.empty_view);
    }

    public static CommentEmptyHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.comment_empty_item, parent, false);
        return new CommentEmptyHolder(view);
    }

    @Override
    public void bindItem(DetailItem item, int position) {
        super.bindItem(item, position);
        emptyView.setEmptyText("暂无评论，说点什么吧~");
        emptyView.setEmptyImageResource(R.drawable.dynamic_comment_empty);
        emptyView.setEmptyImageSize(112, 93);
        emptyView.getEmptyTextView().setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CFD3D9));
    }
}
