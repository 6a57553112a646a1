/*
 * Holds a title and a float scale, which stays 0 until setScale is called.
 */
package com.jallazo.busniess.chatroom.bean;

public class SeatConfig {

    private String title;
    private float scale = 0f;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

}
