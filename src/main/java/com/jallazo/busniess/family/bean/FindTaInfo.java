/*
 * Describes the room the other user is in, for 找TA. canJump tells whether the user may enter it,
 * and toast holds the text to show when not. It is Serializable, so it can be passed in intent
 * extras.
 */
package com.jallazo.busniess.family.bean;

import java.io.Serializable;

/**
 * 找TA: 对方所在的房间
 */
public class FindTaInfo implements Serializable {
    private String roomId;
    private String roomCover;
    private String roomName;
    private boolean canJump;
    /**
     * 不能跳转时的提示
     */
    private String toast;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomCover() {
        return roomCover;
    }

    public void setRoomCover(String roomCover) {
        this.roomCover = roomCover;
    }

    /**
     * roomName can be set, but this class has no getter for it.
     */
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean isCanJump() {
        return canJump;
    }

    public void setCanJump(boolean canJump) {
        this.canJump = canJump;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }
}
