/*
 * Callback that receives the clicked view, its gift entity and the chosen send count.
 */
package com.jallazo.busniess.gift.callback;

import android.view.View;

import com.jallazo.busniess.gift.entity.GiftEntity;

public interface GiftItemClickListener {

    void onItemClick(View view, GiftEntity entity, int sendNum);
}
