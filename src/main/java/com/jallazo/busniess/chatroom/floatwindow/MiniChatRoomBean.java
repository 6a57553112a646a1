/*
 * Serializable data for the mini chat-room banner: cover image, optional SVGA background and room
 * id, filled through setters and read by the banner views.
 */
package com.jallazo.busniess.chatroom.floatwindow;

import java.io.Serializable;

public class MiniChatRoomBean implements Serializable {
    private String cover;
    private String svgaBg;
    private String roomId;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSvgaBg() {
        return svgaBg;
    }

    public void setSvgaBg(String svgaBg) {
        this.svgaBg = svgaBg;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
