/*
 * Notified when the emoji panel opens or the dialog closes.
 */
package com.jallazo.busniess.input.listener;

//输入框弹层回调
public interface PanelCallback {
    void onEmojiPanelChanged();
    void onDismissed();
}
