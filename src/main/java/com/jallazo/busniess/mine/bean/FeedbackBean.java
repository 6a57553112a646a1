/*
 * Carries one feedback entry to FeedbackPresenter.submitFeedback, which sends each field as a
 * request parameter of the same name. A null contact is sent as an empty string; the other fields
 * are sent unchanged.
 */
package com.jallazo.busniess.mine.bean;

import java.io.Serializable;

/**
 * 一条意见反馈: 原因类型, 描述, 联系方式, 图片地址(JSON 数组字符串)
 */
public class FeedbackBean implements Serializable {
    private String type;
    private String reason;
    private String contact;
    private String img;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
