/*
 * Public-field holder for gift receivers. create stores its four strings as given, with no joining
 * or splitting, so multi-receiver values must already be joined by the caller.
 */
package com.jallazo.busniess.gift.entity;

/**
 * 礼物接收者; 送给多人时各字段为逗号分隔的列表
 */
public class GiftReceiver {

    public String accIds;
    public String inviteCodes;
    public String nickName;
    public String headImage;

    public static GiftReceiver create(String accIds, String inviteCodes, String nickName, String headImage) {
        GiftReceiver receiver = new GiftReceiver();
        receiver.accIds = accIds;
        receiver.inviteCodes = inviteCodes;
        receiver.nickName = nickName;
        receiver.headImage = headImage;
        return receiver;
    }
}
