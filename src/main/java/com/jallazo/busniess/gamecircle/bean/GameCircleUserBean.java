/*
 * Read-only pair of two users, each a nested UserInfo with an avatar and a nickname. UserInfo is
 * Serializable as well, so the outer bean can be serialized together with both users.
 */
package com.jallazo.busniess.gamecircle.bean;

import java.io.Serializable;

/**
 * 游戏圈轮播的一条: 正在一起双排的两位用户
 */
public class GameCircleUserBean implements Serializable {
    private UserInfo oneUserInfo;
    private UserInfo twoUserInfo;

    public UserInfo getOneUserInfo() {
        return oneUserInfo;
    }

    public UserInfo getTwoUserInfo() {
        return twoUserInfo;
    }

    public static class UserInfo implements Serializable {
        private String headImg;
        private String nickName;

        public String getHeadImg() {
            return headImg;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
