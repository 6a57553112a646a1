/*
 * Serializable animation description: a url plus a list of DataBean entries. Each entry names a
 * key and the value to put there, with an optional text colour and size. Every field has a getter
 * and a setter.
 */
package com.jallazo.busniess.gift.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 礼物动画配置: 动画地址和要替换的动态元素
 */
public class AnimationConfig implements Serializable {
    private String url;
    /**
     * Returned and stored as the same list object, not a copy; null until set.
     */
    private List<DataBean> data;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One replaced element: type "1" text, "2" image url.
     */
    public static class DataBean implements Serializable {
        private String key;
        private String value;
        /**
         * Kept as a string, so comparisons must use string codes, not numbers.
         */
        private String type;
        private String textColr;
        /**
         * Plain int, so it is 0 when no size was given.
         */
        private int textSize;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTextColr() {
            return textColr;
        }

        public void setTextColr(String textColr) {
            this.textColr = textColr;
        }

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }
    }
}
