/*
 * Serializable data holder for a friend-circle screen: the centre user (Center), the surrounding
 * relations (circles), optional couple data (CpInfo), a list of IntimateFriendBean views and
 * several config numbers. Each value is exposed through plain getters and setters with no checks.
 * CpBarView reads cpInfo and center from this bean to draw its bar. Center and CpInfo are
 * non-static inner classes, so each of their instances belongs to an enclosing
 * IntimateFriendMainBean.
 */
package com.jallazo.busniess.intimatefriend.bean;

import com.jallazo.busniess.mine.userprofile.UserProfileBean;

import java.io.Serializable;
import java.util.List;

/**
 * 亲密好友圈子
 */
public class IntimateFriendMainBean implements Serializable {
    /**
     * CpBarView uses this as the single-user fallback when cpInfo is null, drawing its headImage
     * as the left avatar.
     */
    private Center center;
    private IntimateFriendRelationBean circles;

    private int configBorderValue;
    private int configMax;
    /**
     * Held as an int here, while IntimateFriendConfigBean keeps its configCost as a String.
     */
    private int configCost;
    private String giftId;
    private String remainingNum;

    /**
     * When this is null, CpBarView shows the single-user layout instead of the couple bar.
     */
    private CpInfo cpInfo;
    private int hot;

    public Center getCenter() {
        return center;
    }

    public void setCenter(Center center) {
        this.center = center;
    }

    public void setCircles(IntimateFriendRelationBean circles) {
        this.circles = circles;
    }

    public IntimateFriendRelationBean getCircles() {
        return circles;
    }

    public void setConfigBorderValue(int configBorderValue) {
        this.configBorderValue = configBorderValue;
    }

    public int getConfigBorderValue() {
        return configBorderValue;
    }

    public void setConfigMax(int configMax) {
        this.configMax = configMax;
    }

    public int getConfigMax() {
        return configMax;
    }

    public int getConfigCost() {
        return configCost;
    }

    public void setConfigCost(int configCost) {
        this.configCost = configCost;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getRemainingNum() {
        return remainingNum;
    }

    public void setRemainingNum(String remainingNum) {
        this.remainingNum = remainingNum;
    }

    public void setCpInfo(CpInfo cpInfo) {
        this.cpInfo = cpInfo;
    }

    public CpInfo getCpInfo() {
        return cpInfo;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getHot() {
        return hot;
    }

    private List<IntimateFriendBean> views;

    public void setViews(List<IntimateFriendBean> views) {
        this.views = views;
    }

    public List<IntimateFriendBean> getViews() {
        return views;
    }

    /**
     * All fields are Strings and may be null. CpBarView uses only headImage, and checks it for
     * emptiness first.
     */
    public class Center implements Serializable {
        private String sex;//用户的性别
        private String accid;
        private String inviteCode;
        private String nickName;
        private String headImage;

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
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

    /**
     * This nested class shares its simple name with com.jallazo.busniess.im.bean.CpInfo and
     * shadows it inside this bean, so the user fields must spell out that class's full name.
     */
    public class CpInfo implements Serializable {
        /**
         * CpBarView gives each of the values 2 to 5 its own colours and treats any other value,
         * including the default 0, as one shared default style.
         */
        private int cpType;
        /**
         * CpBarView shows this string as received with ℃ appended.
         */
        private String intimacy; // cp亲密度
        private UserProfileBean.CpPersonality cpPersonality;
        /**
         * CpBarView needs both fromUser and toUser to be non-null before it fills and shows the
         * couple bar.
         */
        private com.jallazo.busniess.im.bean.CpInfo.CpUserBean fromUser; // 发散CP的用户
        private com.jallazo.busniess.im.bean.CpInfo.CpUserBean toUser; // 接受发散CP的用户

        public int getCpType() {
            return cpType;
        }

        public void setCpType(int cpType) {
            this.cpType = cpType;
        }

        public String getIntimacy() {
            return intimacy;
        }

        public void setIntimacy(String intimacy) {
            this.intimacy = intimacy;
        }

        public UserProfileBean.CpPersonality getCpPersonality() {
            return cpPersonality;
        }

        public void setCpPersonality(UserProfileBean.CpPersonality cpPersonality) {
            this.cpPersonality = cpPersonality;
        }

        public com.jallazo.busniess.im.bean.CpInfo.CpUserBean getFromUser() {
            return fromUser;
        }

        public void setFromUser(com.jallazo.busniess.im.bean.CpInfo.CpUserBean fromUser) {
            this.fromUser = fromUser;
        }

        public com.jallazo.busniess.im.bean.CpInfo.CpUserBean getToUser() {
            return toUser;
        }

        public void setToUser(com.jallazo.busniess.im.bean.CpInfo.CpUserBean toUser) {
            this.toUser = toUser;
        }
    }
}
