/*
 * Callback that reports either a loaded gift list with a default coin name, or an empty result.
 */
package com.jallazo.busniess.gift.callback;

import com.jallazo.busniess.gift.entity.GiftEntity;

import java.util.List;

public interface GiftListListener {

    void onGiftsLoaded(List<GiftEntity> giftEntities, String defaultCoinName);

    void onEmpty();
}
