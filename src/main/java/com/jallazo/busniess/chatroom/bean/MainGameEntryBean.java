package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

/**
 * 首页游戏房入口: id is the game type used to enter a room; bigimg and smallimg are the two
 * entry images.
 */
public class MainGameEntryBean implements Serializable {
    private String id;
    private String bigimg;
    private String smallimg;

    public String getId() {
        return id;
    }

    public String getBigimg() {
        return bigimg;
    }

    public String getSmallimg() {
        return smallimg;
    }
}
