/*
 * Holds one user's profile as parsed from JSON. Identity, review states and switches are flat
 * string fields, and nested static classes hold the CP, game cards, album photos, wealth and charm
 * levels and skills. Everything is Serializable, so writing the bean as a whole also requires the
 * imported PropHeadFrame, PropBubbleFrame, UserFamilyInfo and CpGiftProgress to be serializable.
 * Fields that have setters can be patched in place after loading. sex, age, friend, the three
 * switches, the lists, userSkill, cpInfo and cpGiftProgress have only getters, so they are filled
 * by deserialization alone.
 */
package com.jallazo.busniess.mine.userprofile;

import com.jallazo.business.app.account.bean.PropBubbleFrame;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.busniess.chatroom.bean.CpGiftProgress;
import com.jallazo.busniess.login.bean.UserFamilyInfo;
import com.jallazo.busniess.mine.bean.SkillBean;
import com.jallazo.busniess.mine.bean.UserTagBean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's profile as the user-info query returns it (field names are the JSON keys). Nickname,
 * avatar and signature each carry a review state and the value under review.
 */
public class UserProfileBean implements Serializable {
    private String accid;
    private String inviteCode;
    private String nickName;
    private String nickNameExamine;
    /**
     * Kept as text, so review states compare as strings such as "2", not as numbers.
     */
    private String nickNameStatus;
    private String headImage;
    private String headImageExamine;
    // Review states: "0" the live value is approved, "2" the value under review (…Examine) is shown.
    private String headImageStatus;
    private String signature;
    private String signatureExamine;
    private String signatureStatus;
    /**
     * sex and age have no setters and are both text, so an age of 18 arrives as "18" and must be
     * parsed before any arithmetic.
     */
    private String sex;
    private String age;
    private String birthDay;
    private String userType;
    private String cuteSisterLabel;
    private String superAdmin;
    // 1 when the viewer and this user are friends.
    private int friend;
    // "1" when the gift wall is shown.
    private String giftWallSwitch;
    // Privacy switches of the profile owner, "1" for on.
    private String loveBellSwitch;
    private String recommendSwitch;
    private List<UserAlbumBean> albums;
    private List<InterestTopicBean> interestTopic;
    /**
     * Uses the same UserTagBean type as the all-tags list, so setSelected works on these objects
     * too.
     */
    private List<UserTagBean> tags;
    private UserSkill userSkill;
    private UserFamilyInfo userFamily;
    /**
     * wealthLevel and charmLevel share the Level fields, so code that takes a Level can read
     * either one.
     */
    private WealthLevel wealthLevel;
    private CharmLevel charmLevel;
    private PropHeadFrame propHeadFrame;
    private PropBubbleFrame propBubbleFrame;
    private CPInfo cpInfo;
    private CpGiftProgress cpGiftProgress;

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

    public String getNickNameExamine() {
        return nickNameExamine;
    }

    public void setNickNameExamine(String nickNameExamine) {
        this.nickNameExamine = nickNameExamine;
    }

    public String getNickNameStatus() {
        return nickNameStatus;
    }

    public void setNickNameStatus(String nickNameStatus) {
        this.nickNameStatus = nickNameStatus;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getHeadImageExamine() {
        return headImageExamine;
    }

    public void setHeadImageExamine(String headImageExamine) {
        this.headImageExamine = headImageExamine;
    }

    public String getHeadImageStatus() {
        return headImageStatus;
    }

    public void setHeadImageStatus(String headImageStatus) {
        this.headImageStatus = headImageStatus;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignatureExamine() {
        return signatureExamine;
    }

    public void setSignatureExamine(String signatureExamine) {
        this.signatureExamine = signatureExamine;
    }

    public String getSignatureStatus() {
        return signatureStatus;
    }

    public void setSignatureStatus(String signatureStatus) {
        this.signatureStatus = signatureStatus;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getCuteSisterLabel() {
        return cuteSisterLabel;
    }

    public void setCuteSisterLabel(String cuteSisterLabel) {
        this.cuteSisterLabel = cuteSisterLabel;
    }

    public String getSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(String superAdmin) {
        this.superAdmin = superAdmin;
    }

    /**
     * friend is an int compared with 1, unlike the switches, which are strings compared with "1".
     */
    public int getFriend() {
        return friend;
    }

    public String getGiftWallSwitch() {
        return giftWallSwitch;
    }

    public String getLoveBellSwitch() {
        return loveBellSwitch;
    }

    public String getRecommendSwitch() {
        return recommendSwitch;
    }

    /**
     * Returns the list itself rather than a copy, so edits to it change this bean; the other list
     * getters behave the same way.
     */
    public List<UserAlbumBean> getAlbums() {
        return albums;
    }

    public List<InterestTopicBean> getInterestTopic() {
        return interestTopic;
    }

    public List<UserTagBean> getTags() {
        return tags;
    }

    public UserSkill getUserSkill() {
        return userSkill;
    }

    public UserFamilyInfo getUserFamily() {
        return userFamily;
    }

    /**
     * Stores the given reference as is, so later changes to that UserFamilyInfo show through this
     * bean; the other object setters behave the same way.
     */
    public void setUserFamily(UserFamilyInfo userFamily) {
        this.userFamily = userFamily;
    }

    public WealthLevel getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(WealthLevel wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public CharmLevel getCharmLevel() {
        return charmLevel;
    }

    public void setCharmLevel(CharmLevel charmLevel) {
        this.charmLevel = charmLevel;
    }

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }

    public PropBubbleFrame getPropBubbleFrame() {
        return propBubbleFrame;
    }

    public void setPropBubbleFrame(PropBubbleFrame propBubbleFrame) {
        this.propBubbleFrame = propBubbleFrame;
    }

    public CPInfo getCpInfo() {
        return cpInfo;
    }

    public CpGiftProgress getCpGiftProgress() {
        return cpGiftProgress;
    }

    /**
     * The user's CP: the couple state, both partners, their intimacy and the CP page link.
     */
    public static class CPInfo implements Serializable {
        private CPStatusInfo cp;
        /**
         * self and other share CPUserInfo, so each partner carries an accid, nickname, avatar and
         * its own head frame.
         */
        private CPUserInfo self;
        private CPUserInfo other;
        private int intimacy;
        private String jumpUrl;

        public CPStatusInfo getCp() {
            return cp;
        }

        public CPUserInfo getSelf() {
            return self;
        }

        public CPUserInfo getOther() {
            return other;
        }

        public int getIntimacy() {
            return intimacy;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }

    /**
     * State and type of a CP.
     */
    public static class CPStatusInfo implements Serializable {
        /**
         * Only getters exist, so status, cpType and buildTime come from parsing alone.
         */
        private String status;
        private String cpType;
        private long buildTime;

        public String getStatus() {
            return status;
        }

        public long getBuildTime() {
            return buildTime;
        }

        public String getCpType() {
            return cpType;
        }
    }

    /**
     * One partner of a CP.
     */
    public static class CPUserInfo implements Serializable {
        private String accid;
        private String nickName;
        private String headImage;
        private PropHeadFrame propHeadFrame;

        public String getAccid() {
            return accid;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public PropHeadFrame getPropHeadFrame() {
            return propHeadFrame;
        }
    }

    /**
     * The CP's decoration style on the profile page.
     */
    public static class CpPersonality implements Serializable {
        private String userDetailStyle;

        public String getUserDetailStyle() {
            return userDetailStyle;
        }
    }

    /**
     * A game card on the profile: game id, platform, server area, rank and icon.
     */
    public static class InterestTopicBean implements Serializable {
        /**
         * All five values are strings with setters, so a card can be built or edited in code as
         * well as parsed.
         */
        private String id;
        private String systems;
        private String areas;
        private String grades;
        private String icon;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSystems() {
            return systems;
        }

        public void setSystems(String systems) {
            this.systems = systems;
        }

        public String getAreas() {
            return areas;
        }

        public void setAreas(String areas) {
            this.areas = areas;
        }

        public String getGrades() {
            return grades;
        }

        public void setGrades(String grades) {
            this.grades = grades;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * An album photo; picStatus is its review state ("0" rejected, "1" under review), type 1 marks the add button.
     */
    public static class UserAlbumBean implements Serializable {
        private String id;
        private String picUrl;
        /**
         * picStatus has no setter, so it stays null in any entry built in code. For example, a new
         * UserAlbumBean given setType(1) for the add button returns null from getPicStatus.
         */
        private String picStatus;
        private int type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPicStatus() {
            return picStatus;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * A level with its icon and experience; wealth and charm levels have this shape.
     */
    public static class Level implements Serializable {
        /**
         * WealthLevel and CharmLevel extend this class without adding fields, so the two differ
         * only in type.
         */
        private int level;
        private String levelIcon;
        private int exp;
        private int nextLevelExp;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public void setLevelIcon(String levelIcon) {
            this.levelIcon = levelIcon;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getNextLevelExp() {
            return nextLevelExp;
        }

        public void setNextLevelExp(int nextLevelExp) {
            this.nextLevelExp = nextLevelExp;
        }
    }

    /**
     * Wealth level with its icon and experience.
     */
    public static class WealthLevel extends Level {
    }

    /**
     * Charm level with its icon and experience.
     */
    public static class CharmLevel extends Level {
    }

    /**
     * The user's skills and the status lines of skills in effect.
     */
    public static class UserSkill implements Serializable {
        private List<SkillBean> skillInfo;
        /**
         * Same element type as skillInfo, so one SkillBean shape covers both the skills and the
         * status lines.
         */
        private List<SkillBean> skill_status_v2;

        public List<SkillBean> getSkillInfo() {
            return skillInfo;
        }

        public List<SkillBean> getSkill_status_v2() {
            return skill_status_v2;
        }
    }
}
