/*
 * Turns a dynamic's comments into list rows: each CommentBean gets its own DetailCommentItem, all
 * pointing at the same DynamicInfo, kept in input order.
 */
package com.jallazo.busniess.community.utils;

import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.detail.DetailCommentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment rows for the comment lists.
 */
public class CommentDataUtils {

    public static List<DetailCommentItem> toDetailCommentItems(DynamicInfo dynamicInfo, List<CommentBean> comments) {
        List<DetailCommentItem> items = new ArrayList<>();
        // A null comment list gives an empty, still mutable list instead of null; null entries
        // inside a list are still wrapped one by one.
        if (comments == null) {
            return items;
        }
        for (CommentBean comment : comments) {
            DetailCommentItem item = new DetailCommentItem();
            item.setDynamicInfo(dynamicInfo);
            item.setCommentBean(comment);
            items.add(item);
        }
        return items;
    }
}
