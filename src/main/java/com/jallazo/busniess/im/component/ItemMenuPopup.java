/*
 * Adapts MessagePopupMenu to a listener with item-oriented names. The popup's selected position
 * and menu id arrive as onItemClick's pos and type, and long clicks pass straight through.
 */
package com.jallazo.busniess.im.component;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The popup menu of a list item, reporting the picked item by its position.
 */
public class ItemMenuPopup extends MessagePopupMenu {

    public interface ItemMenuListener {
        void onItemClick(View view, int pos, int type);

        boolean onItemLongClick(View popView, View anchorView, int position);
    }

    public ItemMenuPopup(Context context) {
        super(context);
    }

    public void show(View anchor, List<String> items, final ItemMenuListener listener) {
        show(anchor, items, new PopupMenuListener() {
            @Override
            public boolean onItemLongClick(View popView, View anchorView, int position) {
                // With a null listener every long click returns false, so the item does not
                // consume it.
                return listener != null && listener.onItemLongClick(popView, anchorView, position);
            }

            @Override
            public void onItemSelected(View popView, int selectedPos, int menuId) {
                if (listener != null) {
                    listener.onItemClick(popView, selectedPos, menuId);
                }
            }
        });
    }
}
