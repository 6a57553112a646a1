/*
 * Identity key and change stamp that BaseDiffAdapter compares when diffing lists.
 */
package com.jallazo.busniess.chatroom.chat.diffutils;

import androidx.annotation.NonNull;

public interface DiffItem {
    /**
     * 唯一标志
     */
    @NonNull
    String getItemKey();

    /**
     * 数据源更新标志
     */
    long getContentStamp();
}
