package com.jallazo.busniess.floatmsg.bean;

import com.jallazo.busniess.banner.bean.BannerBean;

import java.util.List;

/**
 * A float message pushed over the long connection (飘屏): what it shows, on which pages
 * (placement, a comma list of page codes), how long it stays on screen and how long it may wait in
 * the queue.
 */
public class FloatMsgBean {

    private String type;
    private String image;
    private String imageMd5;
    private String headImgUrl;
    private String otherHeadImg;
    private long enterQueueTime;
    private long expireTime;
    private int residence_time;
    private String placement;
    private String full_text;
    private String activityId;
    private BannerBean.Jump jump;
    private Content content;
    private List<String> version;
    private List<String> channel;
    private String jsonStr;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageMd5(String imageMd5) {
        this.imageMd5 = imageMd5;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getOtherHeadImg() {
        return otherHeadImg;
    }

    public void setOtherHeadImg(String otherHeadImg) {
        this.otherHeadImg = otherHeadImg;
    }

    public long getEnterQueueTime() {
        return enterQueueTime;
    }

    public void setEnterQueueTime(long enterQueueTime) {
        this.enterQueueTime = enterQueueTime;
    }

    /** How long the message may wait in the queue, in ms. */
    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /** How long the message stays on screen, in ms. */
    public int getResidence_time() {
        return residence_time;
    }

    public void setResidence_time(int residence_time) {
        this.residence_time = residence_time;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getFull_text() {
        return full_text;
    }

    public void setFull_text(String full_text) {
        this.full_text = full_text;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public BannerBean.Jump getJump() {
        return jump;
    }

    public void setJump(BannerBean.Jump jump) {
        this.jump = jump;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setVersion(List<String> version) {
        this.version = version;
    }

    public void setChannel(List<String> channel) {
        this.channel = channel;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    /**
     * The message's own text and its colour (#RRGGBB), shown in place of full_text when set.
     */
    public static class Content {
        private String text;
        private String color;

        public String getText() {
            return text;
        }

        public String getColor() {
            return color;
        }
    }
}
