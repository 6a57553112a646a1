/*
 * Carries charge offer data: an index and a first-time flag as ints, a list of ChargeDayBean
 * entries, and a Gold package. The Gold package holds a price, amounts, per-store product ids and
 * a Custom description. Gold and Custom are non-static inner classes nested two levels deep, so
 * building a Custom needs a Gold instance, which in turn needs a FirstChargeBean.
 */
package com.jallazo.busniess.charge.bean;

import java.io.Serializable;
import java.util.List;

public class FirstChargeBean implements Serializable{

    private int date_idx;
    private int is_first;
    /**
     * The accessors are named setReward and getReward rather than after rewardList.
     * JavaBeans-style introspection therefore sees a property named reward, while field-based
     * access sees rewardList.
     */
    private List<ChargeDayBean> rewardList;
    private Gold gold;

    public int getDate_idx() {
        return date_idx;
    }

    public void setDate_idx(int date_idx) {
        this.date_idx = date_idx;
    }

    public void setIs_first(int is_first) {
        this.is_first = is_first;
    }

    public int getIs_first() {
        return is_first;
    }

    public void setReward(List<ChargeDayBean> rewardList) {
        this.rewardList = rewardList;
    }

    public List<ChargeDayBean> getReward() {
        return rewardList;
    }

    public void setGold(Gold gold) {
        this.gold = gold;
    }

    public Gold getGold() {
        return gold;
    }

    public class Gold implements Serializable {

        private String id;
        /**
         * price is a String, while amount and gift are ints that default to 0 when unset, so the
         * price and the counted amounts are kept in different forms.
         */
        private String price;
        private int amount;
        private int gift;
        private String apple_id;
        private String huawei_id;
        private Custom custom;

        public Custom getCustom() {
            return custom;
        }

        public void setCustom(Custom custom) {
            this.custom = custom;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrice() {
            return price;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getAmount() {
            return amount;
        }

        public void setGift(int gift) {
            this.gift = gift;
        }

        public int getGift() {
            return gift;
        }

        public void setApple_id(String apple_id) {
            this.apple_id = apple_id;
        }

        public String getApple_id() {
            return apple_id;
        }

        public void setHuawei_id(String huawei_id) {
            this.huawei_id = huawei_id;
        }

        public String getHuawei_id() {
            return huawei_id;
        }

        public class Custom implements Serializable {
            private String first_desc;

            public String getFirst_desc() {
                return first_desc;
            }

            public void setFirst_desc(String first_desc) {
                this.first_desc = first_desc;
            }
        }
    }
}
