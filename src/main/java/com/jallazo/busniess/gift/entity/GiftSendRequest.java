package com.jallazo.busniess.gift.entity;

/**
 * A gift to send outside the gift panel: receiver, gift, count and source, and whether the gift
 * animation plays here once it is sent.
 */
public class GiftSendRequest {
    private GiftReceiver receiver;
    private GiftEntity gift;
    private int count = 1;
    private int source;
    private boolean playEffect = true;

    public GiftReceiver getReceiver() {
        return receiver;
    }

    public void setReceiver(GiftReceiver receiver) {
        this.receiver = receiver;
    }

    public GiftEntity getGift() {
        return gift;
    }

    public void setGift(GiftEntity gift) {
        this.gift = gift;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGiftCount(int count) {
        setCount(count);
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSendType(int sendType) {
        setSource(sendType);
    }

    public boolean isPlayEffect() {
        return playEffect;
    }

    public void setPlayEffect(boolean playEffect) {
        this.playEffect = playEffect;
    }

    /**
     * A batch send shows no animation of its own.
     */
    public void setBatch(boolean batch) {
        setPlayEffect(!batch);
    }
}
