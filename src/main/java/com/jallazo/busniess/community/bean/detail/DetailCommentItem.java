/*
 * Detail-list entry that wraps one CommentBean. The constructor sets TYPE_COMMENT, and the bean
 * stays null until setCommentBean is called.
 */
package com.jallazo.busniess.community.bean.detail;

import com.jallazo.busniess.community.bean.CommentBean;

import java.io.Serializable;

/**
 * 动态详情评论列表item
 */
public class DetailCommentItem extends DetailItem implements Serializable {

    private CommentBean commentBean;

    public DetailCommentItem(){
        setType(TYPE_COMMENT);
    }

    public CommentBean getCommentBean() {
        return commentBean;
    }

    public void setCommentBean(CommentBean commentBean) {
        this.commentBean = commentBean;
    }
}
