/*
 * Models one wedding list entry. It holds a level code and name, the two participants' profiles
 * and the wedding record, with the profiles and the record as two inner classes. The TYPE_*
 * constants separate today's list from this week's list. The WEDDING_STATUS_* constants 1 to 4
 * match the values that WeddingInfo.status carries. No JSON parsing is done here, so every field
 * is reached only through setters and getters.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class WeddingItemBean implements Serializable {

    public static final int TYPE_TODAY = 1; //今日成婚
    public static final int TYPE_WEEK = 2; // vip本周成婚
    /**
     * Same numbering as WeddingInfo.status, so a record's status can be compared directly with
     * these; for example, status 3 equals WEDDING_STATUS_ING.
     */
    public static final int WEDDING_STATUS_APPLYING = 1; //申请中
    public static final int WEDDING_STATUS_WAITING = 2; //待成婚
    public static final int WEDDING_STATUS_ING = 3; //成婚中
    public static final int WEDDING_STATUS_FINISH = 4; //成婚结束

    private int weddingLevel;
    private String weddingLevelName;
    private WeddingUserInfo fromBaseInfo;
    private WeddingUserInfo toBaseInfo;
    private WeddingInfo weddingInfo;

    public int getWeddingLevel() {
        return weddingLevel;
    }

    public void setWeddingLevel(int weddingLevel) {
        this.weddingLevel = weddingLevel;
    }

    public String getWeddingLevelName() {
        return weddingLevelName;
    }

    public void setWeddingLevelName(String weddingLevelName) {
        this.weddingLevelName = weddingLevelName;
    }

    public WeddingUserInfo getFromBaseInfo() {
        return fromBaseInfo;
    }

    public void setFromBaseInfo(WeddingUserInfo fromBaseInfo) {
        this.fromBaseInfo = fromBaseInfo;
    }

    public WeddingUserInfo getToBaseInfo() {
        return toBaseInfo;
    }

    public void setToBaseInfo(WeddingUserInfo toBaseInfo) {
        this.toBaseInfo = toBaseInfo;
    }

    public WeddingInfo getWeddingInfo() {
        return weddingInfo;
    }

    public void setWeddingInfo(WeddingInfo weddingInfo) {
        this.weddingInfo = weddingInfo;
    }

    /**
     * A non-static inner class, so each instance can only be created through an enclosing
     * WeddingItemBean and keeps a hidden reference to it. Java serialization of a user info
     * therefore also writes out that enclosing bean, which is Serializable too.
     */
    public class WeddingUserInfo implements Serializable {
        private String accid;
        private String inviteCode;
        private String nickName;
        private String headImage;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }
    }

    /**
     * Also a non-static inner class, with the same enclosing-instance requirement and
     * serialization effect as WeddingUserInfo.
     */
    public class WeddingInfo implements Serializable {
        private String fromAccid;
        private String toAccid;
        private String roomId;
        private long weddingTime;
        private int status;            // 1 已申请 2 待成婚                                    3 成婚中/已成婚（有PK情况） 4 成婚结束
        /**
         * giftInfo and inviteCardInfo are held as plain strings; nothing in this class reads their
         * contents.
         */
        private String giftInfo;
        private String inviteCardInfo;
        private int inviteCardId;

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getInviteCardInfo() {
            return inviteCardInfo;
        }

        public void setInviteCardInfo(String inviteCardInfo) {
            this.inviteCardInfo = inviteCardInfo;
        }

        public long getWeddingTime() {
            return weddingTime;
        }

        public void setWeddingTime(long weddingTime) {
            this.weddingTime = weddingTime;
        }

        public String getFromAccid() {
            return fromAccid;
        }

        public void setFromAccid(String fromAccid) {
            this.fromAccid = fromAccid;
        }

        public String getToAccid() {
            return toAccid;
        }

        public void setToAccid(String toAccid) {
            this.toAccid = toAccid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getGiftInfo() {
            return giftInfo;
        }

        public void setGiftInfo(String giftInfo) {
            this.giftInfo = giftInfo;
        }

        public int getInviteCardId() {
            return inviteCardId;
        }

        public void setInviteCardId(int inviteCardId) {
            this.inviteCardId = inviteCardId;
        }
    }
}
