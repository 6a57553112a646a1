/*
 * Holds a CP gift progress snapshot as four ints (progress, reserve, target, value) plus an
 * optional RewardInfo describing the reward item. Everything is set and read through plain
 * accessors, with no calculation linking the numbers.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class CpGiftProgress implements Serializable {

    private int progress;
    private int reserve;
    /**
     * Null until setReward is called, so readers of getReward must handle a missing reward.
     */
    private RewardInfo reward;
    private int target;
    private int value;

    /**
     * Static nested and Serializable itself, because serializing the outer object also writes this
     * referenced object and would throw NotSerializableException if it were not Serializable.
     */
    public static class RewardInfo implements Serializable {

        private String commodityId;
        /**
         * The price and the level are kept as Strings, so callers parse them before comparing or
         * adding values.
         */
        private String dPrice;
        private String gift_id;
        private String gift_level;
        private String item_name;
        private String static_icon;

        public String getCommodityId() {
            return commodityId;
        }

        public void setCommodityId(String commodityId) {
            this.commodityId = commodityId;
        }

        /**
         * Accessor names copy the field spelling exactly, such as getdPrice and getGift_id, so
         * renaming a field means renaming its accessors to match.
         */
        public String getdPrice() {
            return dPrice;
        }

        public void setdPrice(String dPrice) {
            this.dPrice = dPrice;
        }

        public String getGift_id() {
            return gift_id;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public String getGift_level() {
            return gift_level;
        }

        public void setGift_level(String gift_level) {
            this.gift_level = gift_level;
        }

        public String getItem_name() {
            return item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public String getStatic_icon() {
            return static_icon;
        }

        public void setStatic_icon(String static_icon) {
            this.static_icon = static_icon;
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getReserve() {
        return reserve;
    }

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public RewardInfo getReward() {
        return reward;
    }

    public void setReward(RewardInfo reward) {
        this.reward = reward;
    }
}
