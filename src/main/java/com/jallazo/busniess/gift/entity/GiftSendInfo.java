/*
 * Gathers everything about one gift send for display: the gift entity, count, source, lucky-draw
 * results, sender and receiver, target chat, banner and animation configuration.
 * GiftMessageHandler fills one per incoming message and reads it back when building the events it
 * posts. copy() makes a field-by-field clone through Object.clone. Referenced objects such as the
 * gift entity, sender, receiver and animation config are therefore shared between the copy and the
 * original, not duplicated.
 */
package com.jallazo.busniess.gift.entity;

public class GiftSendInfo implements Cloneable {

    public int luckTimes;//幸运礼物倍数

    public int luckReward;//幸运礼物奖励数量
    public int giftIndex;//快速点击礼物位置
    /**
     * Defaults to 1, so an instance whose count is never set still stands for a single gift.
     */
    private int giftCount = 1;//礼物数量
    private int giftSource;//礼物来源
    private GiftEntity giftEntity;//礼物实体类
    private String effectId;
    private String giftTip;//礼物提示
    private int luckLevel;//抽奖倍数
    private int rewardLevel;//中奖档位
    private String userTag;//用户身份标识
    private String userRemark;//用户送礼备注
    private GiftSenderInfo sendUserInfo;
    private GiftReceiverInfo receiveUserInfo;
    private String targetChatId;
    private String bannerUrl;
    private String bannerPic;
    private AnimationConfig animationConfig;
    private boolean externalEffect;


    public GiftEntity getGiftEntity() {
        return giftEntity;
    }

    public void setGiftEntity(GiftEntity giftEntity) {
        this.giftEntity = giftEntity;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getGiftSource() {
        return giftSource;
    }

    public void setGiftSource(int giftSource) {
        this.giftSource = giftSource;
    }

    public int getLuckTimes() {
        return luckTimes;
    }

    public void setLuckTimes(int luckTimes) {
        this.luckTimes = luckTimes;
    }

    public int getLuckReward() {
        return luckReward;
    }

    public void setLuckReward(int luckReward) {
        this.luckReward = luckReward;
    }

    public String getEffectId() {
        return effectId;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public String getGiftTip() {
        return giftTip;
    }

    public void setGiftTip(String giftTip) {
        this.giftTip = giftTip;
    }

    public int getLuckLevel() {
        return luckLevel;
    }

    public void setLuckLevel(int luckLevel) {
        this.luckLevel = luckLevel;
    }

    public int getRewardLevel() {
        return rewardLevel;
    }

    public void setRewardLevel(int rewardLevel) {
        this.rewardLevel = rewardLevel;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public GiftSenderInfo getSendUserInfo() {
        return sendUserInfo;
    }

    public void setSendUserInfo(GiftSenderInfo sendUserInfo) {
        this.sendUserInfo = sendUserInfo;
    }

    public GiftReceiverInfo getReceiveUserInfo() {
        return receiveUserInfo;
    }

    public void setReceiveUserInfo(GiftReceiverInfo receiveUserInfo) {
        this.receiveUserInfo = receiveUserInfo;
    }

    public String getTargetChatId() {
        return targetChatId;
    }

    public void setTargetChatId(String targetChatId) {
        this.targetChatId = targetChatId;
    }

    public void setGiftIndex(int giftIndex) {
        this.giftIndex = giftIndex;
    }

    public AnimationConfig getAnimationConfig() {
        return animationConfig;
    }

    public void setAnimationConfig(AnimationConfig animationConfig) {
        this.animationConfig = animationConfig;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBannerPic() {
        return bannerPic;
    }

    public void setBannerPic(String bannerPic) {
        this.bannerPic = bannerPic;
    }

    public void setExternalEffect(boolean externalEffect) {
        this.externalEffect = externalEffect;
    }

    /**
     * Works because the class implements Cloneable; without that, Object.clone would throw
     * CloneNotSupportedException.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {

        return super.clone();
    }

    /**
     * Wraps clone so callers need not handle the checked exception. On failure it prints the stack
     * trace and returns null, so callers must allow for null. The copy is shallow: changing a
     * field of the shared GiftEntity through the copy changes it for the original too, while
     * reassigning a field on the copy does not.
     */
    public GiftSendInfo copy() {
        try {
            return (GiftSendInfo) clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
