/*
 * Renders the comment-count header of a comment list. create inflates the header layout and the
 * constructor keeps its count TextView. bindItem reads the count from the item's dynamic info and
 * shows it in parentheses.
 */
package com.jallazo.busniess.community.ui.view.viewholder.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.community.bean.detail.DetailCommentHeadItem;
import com.jallazo.busniess.community.bean.detail.DetailItem;
import com.jallazo.busniess.community.video.holder.CommentBaseHolder;

public class CommentHeadHolder extends CommentBaseHolder {

    TextView commentNumText;

    public CommentHeadHolder(View v) {
        super(v);
        commentNumText = v.findViewById(R.id.tv_comment_num);
    }

    public static CommentHeadHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.comment_times_item, parent, false);
        return new CommentHeadHolder(view);
    }

    @Override
    public void bindItem(DetailItem item, int position) {
        super.bindItem(item, position);
        // Only a DetailCommentHeadItem supplies a count, and any other item type falls back to 0.
        int commentNum = (item instanceof DetailCommentHeadItem) ? item.getDynamicInfo().getCommentNum() : 0;
        // Zero and negative counts both display as "(0)", while a count of 12 displays as "(12)".
        if (commentNum <= 0) {
            commentNumText.setText("(0)");
        } else {
            commentNumText.setText("(" + String.valueOf(commentNum) + ")");
        }
    }
}
