/*
 * One small game room as read from JSON: its id, name and cover, and the users on its mics, of
 * whom only the head image is kept.
 */
package com.jallazo.busniess.family.bean;

import java.util.List;

/**
 * 家族小游戏房间, parsed by Gson from the "smallRoomList" array.
 */
public class FamilyGameRoomBean {
    private String roomId;
    private String roomName;
    private String roomCover;
    private List<MikeUserList> mikeUserList;

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomCover() {
        return roomCover;
    }

    /**
     * Null when the field is absent from the response.
     */
    public List<MikeUserList> getMikeUserList() {
        return mikeUserList;
    }

    /**
     * 麦上用户
     */
    public static class MikeUserList {
        private String headImage;

        public String getHeadImage() {
            return headImage;
        }
    }
}
