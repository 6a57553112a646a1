/*
 * Mutable holder of one player's account id, nickname and avatar image, each with a getter and a
 * setter. Because it is Serializable, it can be written with Java serialization.
 */
package com.jallazo.busniess.gamecircle.bean;

import java.io.Serializable;

/**
 * 找玩伴匹配动画中的一位玩家
 */
public class GameCirclePlayer implements Serializable {
    private String accid;
    private String nickName;
    private String headImage;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
