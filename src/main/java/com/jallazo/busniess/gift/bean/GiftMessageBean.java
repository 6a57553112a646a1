/*
 * Mutable holder for one gift display: the gift, count, sender, receiver, luck results, target
 * chat and animation data, each set field by field. The luck queue is the only final field and is
 * created with the object, so it is never null.
 */
package com.jallazo.busniess.gift.bean;

import com.jallazo.busniess.gift.entity.AnimationConfig;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftReceiverInfo;
import com.jallazo.busniess.gift.entity.GiftSenderInfo;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 礼物展示消息: 由 GiftMessageHandler 组装, 作为 29 号事件分发给礼物面板播放
 */
public class GiftMessageBean {
    private int giftSource;
    private String giftId;
    private int giftCount;
    private GiftEntity giftEntity;
    private GiftSenderInfo sendUserInfo;
    private GiftReceiverInfo receiveUserInfo;
    /**
     * Plain values. Setting them does not touch luckGiftQueue, which only addLuckGiftQueue fills.
     */
    private int giftLuckTimes;
    private int giftLuckReward;
    /**
     * 幸运礼物中奖倍数, 按到达顺序排队
     */
    private final Queue<Integer> luckGiftQueue = new LinkedList<>();
    private String targetChatId;
    private AnimationConfig animationConfig;
    /**
     * 礼物实体之外的特效文件
     */
    private String effectsUrl;
    private boolean externalBigEffects;
    private String effectId;

    public int getGiftSource() {
        return giftSource;
    }

    public void setGiftSource(int giftSource) {
        this.giftSource = giftSource;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public GiftEntity getGiftEntity() {
        return giftEntity;
    }

    public void setGiftEntity(GiftEntity giftEntity) {
        this.giftEntity = giftEntity;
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

    public int getGiftLuckTimes() {
        return giftLuckTimes;
    }

    public void setGiftLuckTimes(int giftLuckTimes) {
        this.giftLuckTimes = giftLuckTimes;
    }

    public int getGiftLuckReward() {
        return giftLuckReward;
    }

    public void setGiftLuckReward(int giftLuckReward) {
        this.giftLuckReward = giftLuckReward;
    }

    /**
     * Queues a luck multiple; 0 or less means no prize and is not queued.
     */
    public void addLuckGiftQueue(int luckTimes) {
        // Example: adding 3, then 0, then 5 leaves the queue holding 3 and 5, in first-in,
        // first-out order.
        if (luckTimes > 0) {
            luckGiftQueue.offer(luckTimes);
        }
    }

    public String getTargetChatId() {
        return targetChatId;
    }

    public void setTargetChatId(String targetChatId) {
        this.targetChatId = targetChatId;
    }

    public AnimationConfig getAnimationConfig() {
        return animationConfig;
    }

    public void setAnimationConfig(AnimationConfig animationConfig) {
        this.animationConfig = animationConfig;
    }

    public void setEffectsUrl(String effectsUrl) {
        this.effectsUrl = effectsUrl;
    }

    public void setExternalBigEffects(boolean externalBigEffects) {
        this.externalBigEffects = externalBigEffects;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }
}
