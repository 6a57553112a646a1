package com.jallazo.busniess.gift.listener;

/**
 * Called for each gift message of the panel's source, with that source.
 */
public interface GiftStatusListener {
    void onSendGiftStatus(int source);
}
