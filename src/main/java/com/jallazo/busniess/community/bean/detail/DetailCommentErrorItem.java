/*
 * Detail-list entry for a comment-loading error; its constructor sets its type to
 * TYPE_COMMENT_ERROR.
 */
package com.jallazo.busniess.community.bean.detail;

import java.io.Serializable;

/**
 * 评论列表错误item
 */
public class DetailCommentErrorItem extends DetailItem implements Serializable {
    public DetailCommentErrorItem(){
        setType(TYPE_COMMENT_ERROR);
    }
}
