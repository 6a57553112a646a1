/*
 * Holds the data for one family CP room: its id, name, cover, background color, CP user lists,
 * game info and a nested KTV state. Plain getters and setters read and write the fields with no
 * checks. The list getters hand back the stored list itself, so changes made through it reach this
 * bean. Because the class implements Serializable, every non-null object it references must be
 * serializable as well.
 */
package com.jallazo.busniess.family.bean;

import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.main.bean.GameBaseInfo;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;

import java.io.Serializable;
import java.util.List;

public class FamilyCPRoomBean implements Serializable {
    private KtvInfoVo ktvInfoVo;
    private String roomId;
    private String roomName;
    private String roomCover;
    private String backgroundColor;
    /**
     * cpUserInfos and inRoomCpInfos share one element type but are set and read independently;
     * nothing here keeps them in step.
     */
    private List<UserProfileBean.CPUserInfo> cpUserInfos;
    private List<UserProfileBean.CPUserInfo> inRoomCpInfos;
    private GameBaseInfo gameBaseInfo;

    public GameBaseInfo getGameBaseInfo() {
        return gameBaseInfo;
    }

    public void setGameBaseInfo(GameBaseInfo gameBaseInfo) {
        this.gameBaseInfo = gameBaseInfo;
    }

    public KtvInfoVo getKtvInfoVo() {
        return ktvInfoVo;
    }

    public void setKtvInfoVo(KtvInfoVo ktvInfoVo) {
        this.ktvInfoVo = ktvInfoVo;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomCover() {
        return roomCover;
    }

    public void setRoomCover(String roomCover) {
        this.roomCover = roomCover;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public List<UserProfileBean.CPUserInfo> getCpUserInfos() {
        return cpUserInfos;
    }

    public void setCpUserInfos(List<UserProfileBean.CPUserInfo> cpUserInfos) {
        this.cpUserInfos = cpUserInfos;
    }

    public List<UserProfileBean.CPUserInfo> getInRoomCpInfos() {
        return inRoomCpInfos;
    }

    public void setInRoomCpInfos(List<UserProfileBean.CPUserInfo> inRoomCpInfos) {
        this.inRoomCpInfos = inRoomCpInfos;
    }

    /**
     * A non-static inner class, so each instance holds a hidden reference to its enclosing
     * FamilyCPRoomBean. Serializing one also serializes that enclosing bean, and creating one
     * needs an existing outer instance.
     */
    public class KtvInfoVo implements Serializable {
        private int orderSongCount;
        private KtvSongInfo playSongVo;

        public int getOrderSongCount() {
            return orderSongCount;
        }

        public void setOrderSongCount(int orderSongCount) {
            this.orderSongCount = orderSongCount;
        }

        public KtvSongInfo getPlaySongVo() {
            return playSongVo;
        }

        public void setPlaySongVo(KtvSongInfo playSongVo) {
            this.playSongVo = playSongVo;
        }
    }

}
