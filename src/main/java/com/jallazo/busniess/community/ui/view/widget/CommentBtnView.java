/*
 * Comment button inflated from community_comment_view whose text shows either a comment count or a
 * fixed word.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;

public class CommentBtnView extends LinearLayout {

    private TextView countView;

    public CommentBtnView(Context context) {
        super(context);
        init(context);
    }

    public CommentBtnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.community_comment_view, this);
        countView = findViewById(R.id.tv_comment_num);
    }

    /**
     * Positive counts show as digits, so 12 shows "12"; a count of zero or any negative count
     * shows "评论" instead.
     */
    public void setCount(int count) {
        String countText;
        if (count > 0) {
            countText = String.valueOf(count);
        } else {
            countText = "评论";
        }
        countView.setText(countText);
    }

}
