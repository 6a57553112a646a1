/*
 * Detail-list entry holding one CommentBean like the plain comment entry, but its constructor sets
 * TYPE_COMMENT_SINGLE instead of TYPE_COMMENT. commentBean is null until set.
 */
package com.jallazo.busniess.community.bean.detail;

import com.jallazo.busniess.community.bean.CommentBean;

import java.io.Serializable;

/**
 * 动态详情评论列表单一item
 */
public class DetailCommentSingleItem extends DetailItem implements Serializable {

    private CommentBean commentBean;

    public DetailCommentSingleItem(){
        setType(TYPE_COMMENT_SINGLE);
    }

    public CommentBean getCommentBean() {
        return commentBean;
    }

    public void setCommentBean(CommentBean commentBean) {
        this.commentBean = commentBean;
    }
}
