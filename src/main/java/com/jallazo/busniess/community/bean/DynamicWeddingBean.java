/*
 * Serializable holder for a wedding entry: an int level with a display name, the two users and the
 * wedding details. The outer fields are typed with WeddingItemBean's nested classes from the
 * chatroom package. The inner WeddingUserInfo and WeddingInfo declared here are separate types
 * that share those simple names. All values pass through plain getters and setters without checks.
 */
package com.jallazo.busniess.community.bean;

import com.jallazo.busniess.chatroom.bean.WeddingItemBean;

import java.io.Serializable;

/**
 * 婚礼
 */
public class DynamicWeddingBean implements Serializable {

    /**
     * 今日话题
     */
    public static final int TYPE_TODAY = 1;
    /**
     * 近期话题
     */
    public static final int TYPE_WEEK = 2;
    /**
     * 邀请中
     */
    public static final int WEDDING_STATUS_APPLYING = 1;
    /**
     * 待确认
     */
    public static final int WEDDING_STATUS_WAITING = 2;
    /**
     * 已确认
     */
    public static final int WEDDING_STATUS_ING = 3;
    /**
     * 完成
     */
    public static final int WEDDING_STATUS_FINISH = 4;

    /**
     * The level number and weddingLevelName are set independently; nothing keeps the name in step
     * with the number, and an unset level reads as 0.
     */
    private int weddingLevel;

    private String weddingLevelName;
    /**
     * These are WeddingItemBean.WeddingUserInfo, not the inner class of the same name below, so
     * editing the inner class changes nothing these getters return.
     */
    private WeddingItemBean.WeddingUserInfo fromBaseInfo;
    private WeddingItemBean.WeddingUserInfo toBaseInfo;

    /**
     * Also the chatroom package's WeddingInfo type rather than the inner WeddingInfo declared in
     * this file.
     */
    private WeddingItemBean.WeddingInfo weddingInfo;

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

    public WeddingItemBean.WeddingUserInfo getFromBaseInfo() {
        return fromBaseInfo;
    }

    public void setFromBaseInfo(WeddingItemBean.WeddingUserInfo fromBaseInfo) {
        this.fromBaseInfo = fromBaseInfo;
    }

    public WeddingItemBean.WeddingUserInfo getToBaseInfo() {
        return toBaseInfo;
    }

    public void setToBaseInfo(WeddingItemBean.WeddingUserInfo toBaseInfo) {
        this.toBaseInfo = toBaseInfo;
    }

    public WeddingItemBean.WeddingInfo getWeddingInfo() {
        return weddingInfo;
    }

    public void setWeddingInfo(WeddingItemBean.WeddingInfo weddingInfo) {
        this.weddingInfo = weddingInfo;
    }

    /**
     * A non-static inner class, so an instance can only be created through an enclosing
     * DynamicWeddingBean. It keeps a hidden reference to that outer object, which Java
     * serialization writes out along with it.
     */
    public class WeddingUserInfo implements Serializable {
        private String nickName;
        /**
         * accid identifies the user as a String with no format check, and it is null until set.
         */
        private String accid;

        /**
         * 邀请码
         */
        private String inviteCode;

        /**
         * 头像
         */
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
     * 婚礼信息
     */
    public class WeddingInfo implements Serializable {
        /**
         * Like WeddingUserInfo, a non-static inner class: it needs an enclosing DynamicWeddingBean
         * and serializes that outer object with it.
         */
        private String giftInfo;
        private String inviteCardInfo;

        /**
         * inviteCardId is a primitive int and reads as 0 when unset, while the separate
         * inviteCardInfo text is null when unset.
         */
        private int inviteCardId;
        private String roomId;

        /**
         * The two account ids are plain Strings; nothing here requires them to differ or to match
         * the accid of any user object.
         */
        private String fromAccid;
        private String toAccid;
        /**
         * weddingTime is a primitive long and is 0 when it was never set.
         */
        private long weddingTime;

        /**
         * A plain int that nothing here ties to the WEDDING_STATUS_ constants; an unset status
         * reads as 0, which matches none of them.
         */
        private int status;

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
