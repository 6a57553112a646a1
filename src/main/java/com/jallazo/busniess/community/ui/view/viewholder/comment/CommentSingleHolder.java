/*
 * Adapts the comment-row holder from CommentHolder to the DetailItem binding used here. create
 * builds a CommentHolder with the adapter's action listener and wraps it. bindItem forwards the
 * comment's data to that inner holder.
 */
package com.jallazo.busniess.community.ui.view.viewholder.comment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jallazo.busniess.community.bean.detail.DetailCommentSingleItem;
import com.jallazo.busniess.community.bean.detail.DetailItem;
import com.jallazo.busniess.community.video.adapter.DynamicCommentAdapter;
import com.jallazo.busniess.community.video.holder.CommentBaseHolder;
import com.jallazo.busniess.community.video.holder.CommentHolder;

public class CommentSingleHolder extends CommentBaseHolder {

    private CommentBaseHolder innerHolder;

    public CommentSingleHolder(CommentBaseHolder innerHolder) {
        // Passing the inner holder's rootView makes both holders use the same view, so the wrapper
        // adds no view of its own.
        super(innerHolder.rootView);
        this.innerHolder = innerHolder;
    }

    public static CommentSingleHolder create(LayoutInflater inflater, ViewGroup parent, DynamicCommentAdapter.CommentActionListener listener) {
        CommentHolder commentHolder = CommentHolder.create(inflater, parent, listener);
        return new CommentSingleHolder(commentHolder);
    }

    @Override
    public void bindItem(DetailItem item, int position) {
        super.bindItem(item, position);
        if (!(item instanceof DetailCommentSingleItem)) {
            return;
        }
        // Items of any other type were already skipped, so the cast is safe here, and a fixed 1 is
        // passed as the third argument.
        innerHolder.bindData(item.getDynamicInfo(), ((DetailCommentSingleItem) item).getCommentBean(), 1);
    }
}
