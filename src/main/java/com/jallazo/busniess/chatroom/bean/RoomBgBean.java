/*
 * Describes one room background: a thumbnail for the picker list, the full background image, and
 * its ownership and in-use state, read through isHave, isUsing and getExpireTime.
 */
package com.jallazo.busniess.chatroom.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 房间背景资源
 */
public class RoomBgBean implements Serializable {
    private String id;
    /**
     * 列表里的缩略图
     */
    private String viewerImg;
    private String backgroundImg;
    private String name;
    private String type;
    /**
     * "1" 使用中
     */
    private String using;
    private boolean have;
    /**
     * 到期时间: -1 永久, 0 未拥有
     */
    private long expireTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getViewerImg() {
        return viewerImg;
    }

    public void setViewerImg(String viewerImg) {
        this.viewerImg = viewerImg;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * TextUtils.equals accepts null, so an unset using reads as not in use, and any value other
     * than the string "1" also counts as not in use.
     */
    public boolean isUsing() {
        return TextUtils.equals("1", using);
    }

    public void setUsing(String using) {
        this.using = using;
    }

    public boolean isHave() {
        return have;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
