/*
 * Holds one user's room presence, filled from the batch room-status reply and matched to a
 * conversation by invite code.
 */
package com.jallazo.busniess.im.conversation.bean;

import android.text.TextUtils;

public class RoomStatus {

    /**
     * Kept as the server's raw string, and isInRoom reads it as a flag.
     */
    private String inRoom;
    private String inviteCode;
    private String roomId;

    public void setInRoom(String inRoom) {
        this.inRoom = inRoom;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * True only for exactly "1"; null, "0" or any other text reads as not in a room.
     */
    public boolean isInRoom() {
        return TextUtils.equals("1", inRoom);
    }
}
