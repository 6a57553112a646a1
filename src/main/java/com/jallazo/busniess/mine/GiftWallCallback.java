package com.jallazo.busniess.mine;

import com.jallazo.busniess.mine.bean.GiftWallInfo;

import java.util.List;

/**
 * Receives a user's gift wall: the owner's nickname and avatar and the gifts received.
 */
public interface GiftWallCallback {
    void onGiftWallLoaded(String userNickName, String userIcon, List<GiftWallInfo> infos);
}
