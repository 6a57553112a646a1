/*
 * Applies the same wrapping pattern to wedding posts. create builds a SquareWeddingHolder with the
 * listener and a topic type, and the wrapper takes over its itemView. bindItem forwards only
 * DetailWeddingDynamicItem data to it.
 */
package com.jallazo.busniess.community.ui.view.viewholder.comment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jallazo.busniess.community.bean.detail.DetailItem;
import com.jallazo.busniess.community.bean.detail.DetailWeddingDynamicItem;
import com.jallazo.busniess.community.ui.view.viewholder.dynamicstream.SquareWeddingHolder;
import com.jallazo.busniess.community.video.adapter.DynamicCommentAdapter;
import com.jallazo.busniess.community.video.holder.CommentBaseHolder;

public class DetailWeddingDynamicHolder extends CommentBaseHolder {

    private SquareWeddingHolder weddingHolder;

    public DetailWeddingDynamicHolder(SquareWeddingHolder itemHolder) {
        super(itemHolder.itemView);
        this.weddingHolder = itemHolder;
    }

    /**
     * topicType is only passed through to SquareWeddingHolder.create, and this class keeps no copy
     * of it.
     */
    public static DetailWeddingDynamicHolder create(LayoutInflater inflater, ViewGroup parent, DynamicCommentAdapter.CommentActionListener listener, int topicType) {
        SquareWeddingHolder weddingHolder = SquareWeddingHolder.create(inflater, parent, listener, topicType);
        return new DetailWeddingDynamicHolder(weddingHolder);
    }

    @Override
    public void bindItem(DetailItem item, int position) {
        super.bindItem(item, position);
        if (!(item instanceof DetailWeddingDynamicItem)) {
            return;
        }
        // The second argument is the fixed 1, not the adapter position that bindItem received, and
        // the base SquareBaseHolder does not store that argument.
        weddingHolder.bindDynamicInfo(item.getDynamicInfo(), 1);
    }
}
