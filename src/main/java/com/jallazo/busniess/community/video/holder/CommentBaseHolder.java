/*
 * Serves as the common holder type for the comment list. The adapter binds every row through
 * bindItem, which does nothing here and is replaced by subclasses, and bindData keeps the row's
 * dynamic, comment and position in public fields that subclass click handlers read after binding.
 */
package com.jallazo.busniess.community.video.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.detail.DetailItem;

public class CommentBaseHolder extends RecyclerView.ViewHolder {

    protected Context context;
    public View rootView;

    public DynamicInfo dynamicInfo;
    public CommentBean commentBean;
    public int position;

    public CommentBaseHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        rootView = itemView;
    }

    public void bindItem(final DetailItem item, final int position) {

    }

    public void bindData(DynamicInfo dynamicInfo, CommentBean commentBean, int position) {
        this.dynamicInfo = dynamicInfo;
        this.commentBean = commentBean;
        this.position = position;
    }

}
