/*
 * Detail-list entry for the comment section header; its constructor sets its type to
 * TYPE_COMMENT_HEAD.
 */
package com.jallazo.busniess.community.bean.detail;

import java.io.Serializable;

/**
 * 评论列表头部item
 */
public class DetailCommentHeadItem extends DetailItem implements Serializable {
    public DetailCommentHeadItem(){
        setType(TYPE_COMMENT_HEAD);
    }
}
