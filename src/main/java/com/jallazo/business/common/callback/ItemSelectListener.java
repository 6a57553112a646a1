/*
 * Reports an item selection, passing the item's view and position.
 */
package com.jallazo.business.common.callback;

import android.view.View;

public interface ItemSelectListener {
    void onItemSelect(View view, int position);
}
