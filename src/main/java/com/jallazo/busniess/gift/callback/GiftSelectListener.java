/*
 * Callback that hands over the gift entity the user has selected.
 */
package com.jallazo.busniess.gift.callback;

import com.jallazo.busniess.gift.entity.GiftEntity;

public interface GiftSelectListener {

    void onGiftSelected(GiftEntity entity);
}
