/*
 * Public-field holder for the receiving user. create copies its four arguments into a new
 * instance, and the fields stay writable afterwards.
 */
package com.jallazo.busniess.gift.entity;

/**
 * 礼物面板当前选中的接收用户
 */
public class GiftReceiveUser {

    public String uid;
    public String imId;
    public String avatarUrl;
    public String name;

    public static GiftReceiveUser create(String uid, String imId, String avatarUrl, String name) {
        GiftReceiveUser user = new GiftReceiveUser();
        user.uid = uid;
        user.imId = imId;
        user.avatarUrl = avatarUrl;
        user.name = name;
        return user;
    }
}
