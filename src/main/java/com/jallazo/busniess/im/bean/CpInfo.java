package com.jallazo.busniess.im.bean;

import java.io.Serializable;

/**
 * CP 关系信息: 亲密度、CP 详情、礼物和双方用户
 */
public class CpInfo implements Serializable {
    private int intimacy;
    private int toNextLevelIntimacy;
    private CpBean cp;
    private GiftBean gift;
    private CpUserBean self;
    private CpUserBean other;
    /**
     * 房间 CP 榜: "0" 左侧, 其他右侧
     */
    private String position;
    private String avatar;

    public int getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public int getToNextLevelIntimacy() {
        return toNextLevelIntimacy;
    }

    public void setToNextLevelIntimacy(int toNextLevelIntimacy) {
        this.toNextLevelIntimacy = toNextLevelIntimacy;
    }

    public CpBean getCp() {
        return cp;
    }

    public void setCp(CpBean cp) {
        this.cp = cp;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public void setSelf(CpUserBean self) {
        this.self = self;
    }

    public CpUserBean getOther() {
        return other;
    }

    public void setOther(CpUserBean other) {
        this.other = other;
    }

    public String getPosition() {
        return position;
    }

    public String getAvatar() {
        return avatar;
    }

    public static class CpBean implements Serializable {
        /**
         * 组成 CP 的时间, 毫秒
         */
        private long buildTime;
        /**
         * 组成后的限制时长, 秒
         */
        private int timeLimit;
        private String cpType;
        private String status;
        private String highestLevel;

        public long getBuildTime() {
            return buildTime;
        }

        public void setBuildTime(long buildTime) {
            this.buildTime = buildTime;
        }

        public int getTimeLimit() {
            return timeLimit;
        }

        public String getCpType() {
            return cpType;
        }

        public void setCpType(String cpType) {
            this.cpType = cpType;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getHighestLevel() {
            return highestLevel;
        }

        public void setHighestLevel(String highestLevel) {
            this.highestLevel = highestLevel;
        }
    }

    public static class GiftBean implements Serializable {
        private String giftId;
        private String giftIcon;
        private String giftName;
        private int price;

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public void setGiftIcon(String giftIcon) {
            this.giftIcon = giftIcon;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }

    public static class CpUserBean implements Serializable {
        private String inviteCode;
        private String accid;
        private String nickName;
        private String headImage;
        private String promise;
        private int sex;

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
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

        public void setPromise(String promise) {
            this.promise = promise;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }
}
