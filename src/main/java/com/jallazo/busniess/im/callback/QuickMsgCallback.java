package com.jallazo.busniess.im.callback;

import com.jallazo.busniess.im.bean.QuickMsgInfo;

import java.util.List;

/**
 * Drag-sorting of a quick reply list: a row moved, and the new order once the drag ends.
 */
public interface QuickMsgCallback {
    void onItemMoved(int fromPosition, int toPosition);

    void onDataUpdated(List<QuickMsgInfo> quickMsgInfoList);

    /**
     * The order after a drag; it is the list's new data.
     */
    default void onOrderChanged(List<QuickMsgInfo> quickMsgInfoList) {
        onDataUpdated(quickMsgInfoList);
    }
}
