/*
 * Defines a room's seat layout, which redraws all seats or updates one, marks a seat as speaking,
 * plays the entry effect after a layout switch, and reports user taps through a
 * RoomBridgeCallback.
 */
package com.jallazo.busniess.chatroom.contract;

import android.view.View;

import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.callback.RoomBridgeCallback;

/**
 * 一个房间的麦位布局
 */
public interface SeatsContainer {

    /**
     * 切换布局后的进场效果
     */
    void fadeIn();

    void setSpeaking(Seat target, boolean callState);

    /**
     * 按房间当前的麦位列表重绘全部麦位
     */
    void refreshSeats();

    void updateSeat(Seat fresh);

    void setOnRoomBridgeInterface(RoomBridgeCallback callback);

    /**
     * 麦位内子控件的点击
     */
    interface ItemClickListener {
        void onItemChildClick(View childView, int position, Seat seatData);
    }
}
