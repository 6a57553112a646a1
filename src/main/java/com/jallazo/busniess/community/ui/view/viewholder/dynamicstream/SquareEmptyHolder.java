/*
 * Placeholder row for the feed list: it inflates the empty-state layout and binds nothing beyond
 * what the base holder does.
 */
package com.jallazo.busniess.community.ui.view.viewholder.dynamicstream;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.community.bean.item.DynamicItem;

public class SquareEmptyHolder extends SquareBaseHolder {

    public SquareEmptyHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflates with attachToRoot false so that the list attaches the returned view itself.
     */
    public static SquareBaseHolder createEmpty(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_dynamic_empty, parent, false);
        return new SquareEmptyHolder(itemView);
    }

    @Override
    public void bindItem(DynamicItem item, int position) {
        super.bindItem(item, position);
    }
}
