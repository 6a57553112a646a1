/*
 * Callback that receives the GiftSendInfo describing a gift that was sent.
 */
package com.jallazo.busniess.gift.callback;

import com.jallazo.busniess.gift.entity.GiftSendInfo;

public interface GiftSentListener {

    void onGiftSent(GiftSendInfo sendInfo);
}
