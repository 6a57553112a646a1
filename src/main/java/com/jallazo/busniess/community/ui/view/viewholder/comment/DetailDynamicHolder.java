/*
 * Reuses the post-stream holder inside the detail list. create builds a SquareDynamicHolder with
 * the adapter's action listener, and the wrapper takes over that holder's itemView. bindItem
 * passes the item's dynamic info to the wrapped holder.
 */
package com.jallazo.busniess.community.ui.view.viewholder.comment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jallazo.busniess.community.bean.detail.DetailDynamicItem;
import com.jallazo.busniess.community.bean.detail.DetailItem;
import com.jallazo.busniess.community.ui.view.viewholder.dynamicstream.SquareBaseHolder;
import com.jallazo.busniess.community.ui.view.viewholder.dynamicstream.SquareDynamicHolder;
import com.jallazo.busniess.community.video.adapter.DynamicCommentAdapter;
import com.jallazo.busniess.community.video.holder.CommentBaseHolder;

public class DetailDynamicHolder extends CommentBaseHolder {

    private SquareBaseHolder squareHolder;

    public DetailDynamicHolder(SquareBaseHolder itemHolder) {
        // Both holders share the one itemView, so the wrapper shows exactly what the wrapped
        // holder draws.
        super(itemHolder.itemView);
        this.squareHolder = itemHolder;
    }

    public static DetailDynamicHolder create(LayoutInflater inflater, ViewGroup parent, DynamicCommentAdapter.CommentActionListener listener) {
        SquareBaseHolder dynamicHolder = SquareDynamicHolder.createWithListener(inflater, parent, listener);
        return new DetailDynamicHolder(dynamicHolder);
    }

    @Override
    public void bindItem(DetailItem item, int position) {
        super.bindItem(item, position);
        // Items of any other type return early and leave the view showing whatever it was last
        // bound to.
        if (!(item instanceof DetailDynamicItem)) {
            return;
        }
        squareHolder.bindDynamicInfo(item.getDynamicInfo(), 1);
    }
}
