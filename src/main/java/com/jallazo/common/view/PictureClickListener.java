package com.jallazo.common.view;

import android.view.View;

/**
 * A tap on a picture (or on the add-picture cell, whose data says so); onPictureClick passes the
 * tap to onItemClick.
 */
public interface PictureClickListener {
    void onItemClick(View view, Object data);

    default void onPictureClick(View view, Object data) {
        onItemClick(view, data);
    }
}
