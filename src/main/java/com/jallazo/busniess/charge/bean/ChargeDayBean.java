/*
 * Holds a status string and a list of Reward entries, read and written through plain getters and
 * setters. Each Reward carries an item name, icons, a reward count and expiry settings. Reward is
 * a non-static inner class, so every Reward instance is tied to an enclosing ChargeDayBean. When a
 * Reward is written with Java serialization, that outer object is written along with it.
 */
package com.jallazo.busniess.charge.bean;

import java.io.Serializable;
import java.util.List;

public class ChargeDayBean implements Serializable {

    private String status;
    /**
     * Stays null until setRewards is called. The getter returns the same list reference, so a
     * caller that changes the returned list changes this bean.
     */
    private List<Reward> rewards;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    public void setRewards(List<Reward> rewards) {
        this.rewards = rewards;
    }

    public class Reward implements Serializable {

        private String reward_id;
        private String item_name;
        private String dynamic_style;
        /**
         * expire_time and expire_type are ints that read as 0 when never set. reward_num is kept
         * as a String, so any arithmetic on the count must parse it first.
         */
        private int expire_time;
        private int expire_type;
        private String type_name;
        private String static_icon;
        private String reward_num;

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getReward_num() {
            return reward_num;
        }

        public void setReward_num(String reward_num) {
            this.reward_num = reward_num;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public String getItem_name() {
            return item_name;
        }

        public void setStatic_icon(String static_icon) {
            this.static_icon = static_icon;
        }

        public String getStatic_icon() {
            return static_icon;
        }

        public void setDynamic_style(String dynamic_style) {
            this.dynamic_style = dynamic_style;
        }

        public String getDynamic_style() {
            return dynamic_style;
        }

        public void setExpire_time(int expire_time) {
            this.expire_time = expire_time;
        }

        public int getExpire_time() {
            return expire_time;
        }

        public void setExpire_type(int expire_type) {
            this.expire_type = expire_type;
        }

        public int getExpire_type() {
            return expire_type;
        }

        public void setReward_id(String reward_id) {
            this.reward_id = reward_id;
        }

        public String getReward_id() {
            return reward_id;
        }

    }
}
