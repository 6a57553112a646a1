/*
 * Detail-list entry marking an empty comment list; its constructor fixes its type to
 * TYPE_COMMENT_EMPTY.
 */
package com.jallazo.busniess.community.bean.detail;

import java.io.Serializable;

/**
 * 评论列表空item
 */
public class DetailCommentEmptyItem extends DetailItem implements Serializable {
    public DetailCommentEmptyItem(){
        setType(TYPE_COMMENT_EMPTY);
    }
}
