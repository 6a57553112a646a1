/*
 * Defines one seat view, which is bound to a seat by position, exposes its seat data and avatar
 * view, and turns the speaking wave on and off.
 */
package com.jallazo.busniess.chatroom.contract;

import android.view.View;

import com.jallazo.busniess.chatroom.bean.Seat;

/**
 * 单个麦位视图
 */
public interface SeatSlot {

    /**
     * 绑定第 position 个麦位的数据
     */
    void bindSeat(int position, Seat seat);

    Seat getData();

    View getAvatar();

    /**
     * 麦浪动画
     */
    void showWave();

    void hideWave();
}
