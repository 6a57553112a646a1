package com.jallazo;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.widget.RecycleEmptyView;

/**
 * Gives an empty-list view the app's common empty picture.
 */
public class EmptyViewHelper {

    public static void apply(RecycleEmptyView emptyView) {
        if (emptyView == null) {
            return;
        }
        emptyView.setEmptyImageResource(R.drawable.common_empty_default);
        emptyView.setEmptyImageSize(120, 120);
    }
}
