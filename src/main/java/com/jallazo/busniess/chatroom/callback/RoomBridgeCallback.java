package com.jallazo.busniess.chatroom.callback;

import com.jallazo.busniess.chatroom.bean.SeatUser;

/**
 * 麦位布局通知房间页面
 */
public interface RoomBridgeCallback {
    /**
     * 点击了麦上用户 (头像或送礼)
     */
    void onUserClick(SeatUser user);
}
